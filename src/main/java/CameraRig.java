/*
 * Keeps a 3D camera trailing a followed element. Each update places the eye at the element's
 * position shifted by the pivot, aims it at the offset point carried through the element's
 * transform, and builds the view with lookAt. It can then roll the view by a fixed angle chosen
 * from RollState.rollMode. Two static AffineTrans scratch objects are shared by every instance,
 * and with no element set update leaves the view untouched.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraRig extends Camera {

    public Element3D reference;

    private Vector3D eye;
    private Vector3D target;
    private Vector3D upVector;

    private Vector3D offset;
    private Vector3D pivot;

    /**
     * Shared scratch for the followed element's transform; the first constructor call creates it
     * and every update refills it.
     */
    private static AffineTrans tempTransform;

    private static AffineTrans rotTransform = new AffineTrans();

    public CameraRig(int width, int height, Element3D follow,
            Vector3D offset, Vector3D pivot) {

        super(10, 32767, 1024,
                width, height);

        reference = follow;

        eye = new Vector3D(0, 0, 0);
        target = new Vector3D(0, 0, 4096);
        upVector = new Vector3D(0, 4096, 0);

        this.offset = new Vector3D();
        this.offset.set(offset);

        this.pivot = new Vector3D();
        this.pivot.set(pivot);

        if (tempTransform == null) {
            tempTransform = new AffineTrans();
        }
    }

    public CameraRig(int width, int height) {
        this(width, height, null, new Vector3D(0, 0, 0), new Vector3D(0, 0, 0));
    }


    public final Vector3D getPosition(Vector3D dst) {
        dst.set(eye.x, eye.y, eye.z);

        return dst;
    }

    public final void setOffset(Vector3D offset) {
        this.offset.set(offset);
    }

    public final void setPivot(Vector3D pivot) {
        this.pivot.set(pivot);
    }

    public final void update(long elapsed) {
        if (reference != null) {
            tempTransform = reference.getTransform(tempTransform);

            // The pivot is applied with mixed signs: position (100, 50, 200) and pivot (10, 20,
            // 30) give eye (90, 70, 170).
            eye = reference.getPosition(eye);
            eye.x -= this.pivot.x;
            eye.y += this.pivot.y;
            eye.z -= this.pivot.z;

            target = VectorMath.transformPoint(tempTransform, this.offset,
                    target);
            // Subtracting the eye turns target from a world point into a vector running from the
            // eye to the aim point.
            target.x -= eye.x;
            target.y -= eye.y;
            target.z -= eye.z;

            this.transform.lookAt(eye, target, upVector);

            // Modes 1 and 2 roll the finished view in opposite directions by premultiplying a Z
            // rotation; any other mode keeps the plain lookAt result.
            switch (RollState.rollMode) {
                case 1:
                    rotTransform.setIdentity();
                    rotTransform.rotationZ(1024);
                    this.transform.mul(rotTransform, this.transform);
                    break;

                case 2:
                    rotTransform.setIdentity();
                    rotTransform.rotationZ(-1024);
                    this.transform.mul(rotTransform, this.transform);
                    break;
            }
        }
    }
}
