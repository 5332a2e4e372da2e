/*
 * Keeps a camera's eye and target points. Each update rebuilds the inherited view transform to
 * look from the eye toward the target, then rolls it according to the shared RollState mode.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Camera3 extends Camera {

    private int eyeX;
    private int eyeY;
    private int eyeZ;

    private int targetX;
    private int targetY;
    private int targetZ;

    /**
     * These scratch vectors and the rotation are static, so every instance shares and reuses them
     * on each update; up is the unit Y axis in 4096-per-unit fixed point.
     */
    private static Vector3D eye = new Vector3D(0, 0, 0);
    private static Vector3D target = new Vector3D(0, 0, 4096);
    private static Vector3D up = new Vector3D(0, 4096, 0);

    private static AffineTrans rot = new AffineTrans();

    public Camera3(int width, int height) {
        super(10, 32767, 1024, width, height);
    }

    public final Vector3D getPosition(Vector3D dest) {
        dest.x = eyeX;
        dest.y = eyeY;
        dest.z = eyeZ;

        return dest;
    }

    public final void setEye(int x, int y, int z) {
        this.eyeX = x;
        this.eyeY = y;
        this.eyeZ = z;
    }

    public final void setTarget(int x, int y, int z) {
        this.targetX = x;
        this.targetY = y;
        this.targetZ = z;
    }

    public final void update(long timeStep) {

        eye.set(eyeX, eyeY, eyeZ);
        // lookAt takes a direction rather than a point, so the target is made relative to the eye.
        target.set(targetX - eyeX, targetY - eyeY, targetZ - eyeZ);

        super.transform.lookAt(eye, target, up);

        switch (RollState.rollMode) {
            case 1: // Rolled left
                rot.setIdentity();
                rot.rotationZ(1024);
                // Multiplying the rotation on the left applies the roll after the look-at, so it
                // turns the finished view. rollMode values other than 1 and 2 leave the view
                // unrolled.
                super.transform.mul(rot, super.transform);
                break;

            case 2: // Rolled right
                rot.setIdentity();
                rot.rotationZ(-1024);
                super.transform.mul(rot, super.transform);
                break;

        }

    }

}
