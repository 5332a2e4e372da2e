import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraController extends Camera
{
    private Vector3D position;

    private Vector3D direction;

    private Vector3D up;

    private AffineTrans transform2;
    
    private Vector3D target;

    private static AffineTrans tempRotation = new AffineTrans();

    public CameraController(int width, int height, Vector3D target)
    {
        super(10, 32767, 1024, width, height);

        this.target = target;  

        this.up = new Vector3D(0, 4096, 0);
        this.direction = new Vector3D();
        this.position = new Vector3D();
        this.transform2 = new AffineTrans(); 
    }

    public final Vector3D getPosition(Vector3D output)
    {
        output.set(this.position.x, this.position.y, this.position.z);
        return output;
    }

    public final void setTransform(AffineTrans trans)
    {
        this.transform2.set(trans);
    }

    public final void update(long time)
    {
        this.position = VectorMath.transformPoint(this.transform2, this.target, this.position);

        this.direction.x = this.transform2.m02;
        this.direction.y = this.transform2.m12;
        this.direction.z = this.transform2.m22;

        super.transform.lookAt(this.position, this.direction, this.up);

        // Roll the view a quarter turn for rotated screen modes
        switch (RollState.rollMode)
        {
            case 1 :
            {
                tempRotation.setIdentity();

                tempRotation.rotationZ(1024);

                super.transform.mul(tempRotation, super.transform);
            }
            break;

            case 2 :
            {
                tempRotation.setIdentity();

                tempRotation.rotationZ(-1024);

                super.transform.mul(tempRotation, super.transform);
            }
            break;

            default: break;

        }
    }
}
