import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraRig extends Camera {

    public Element3D reference;

    private Vector3D tempPosition;
    private Vector3D target;
    private Vector3D upVector;

    private Vector3D position;
    private Vector3D lookAt;

    private static AffineTrans tempTransform;

    private static AffineTrans rotTransform = new AffineTrans();

    public CameraRig(int width, int height, Element3D follow,
            Vector3D offset, Vector3D lookUp) {

        super(10, 32767, 1024,
                width, height);

        reference = follow;

        tempPosition = new Vector3D(0, 0, 0);
        target = new Vector3D(0, 0, 4096);
        upVector = new Vector3D(0, 4096, 0);

        position = new Vector3D();
        position.set(offset);

        lookAt = new Vector3D();
        lookAt.set(lookUp);

        if (tempTransform == null) {
            tempTransform = new AffineTrans();
        }
    }

    public CameraRig(int width, int height) {
        this(width, height, null, new Vector3D(0, 0, 0), new Vector3D(0, 0, 0));
    }


    public final Vector3D getPosition(Vector3D dst) {
        dst.set(tempPosition.x, tempPosition.y, tempPosition.z);

        return dst;
    }

    public final void setOffset(Vector3D position) {
        this.position.set(position);
    }

    public final void setPivot(Vector3D position) {
        this.lookAt.set(position);
    }

    public final void update(long elapsed) {
        if (reference != null) {
            tempTransform = reference.getTransform(tempTransform);

            tempPosition = reference.getPosition(tempPosition);
            tempPosition.x -= this.lookAt.x;
            tempPosition.y += this.lookAt.y;
            tempPosition.z -= this.lookAt.z;

            target = VectorMath.transformPoint(tempTransform, position,
                    target);
            target.x -= tempPosition.x;
            target.y -= tempPosition.y;
            target.z -= tempPosition.z;

            this.transform.lookAt(tempPosition, target, upVector);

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
