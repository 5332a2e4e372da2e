/*
 * Keeps a Micro3D camera following a transform that setTransform copies in. Each update places the
 * eye at the stored offset carried through that matrix, looks along the matrix's third column with
 * a fixed up vector, and then rolls the view a quarter turn either way for RollState.rollMode 1 or
 * 2.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class CameraController extends Camera
{
    private Vector3D position;

    private Vector3D direction;

    private Vector3D up;

    private AffineTrans followTransform;
    
    private Vector3D offset;

    /**
     * A static scratch matrix shared by every instance, so it is reused rather than allocated on
     * each update.
     */
    private static AffineTrans tempRotation = new AffineTrans();

    public CameraController(int width, int height, Vector3D offset)
    {
        super(10, 32767, 1024, width, height);

        this.offset = offset;  

        // 4096 is unit length in Micro3D fixed point, so this is a unit up vector.
        this.up = new Vector3D(0, 4096, 0);
        this.direction = new Vector3D();
        this.position = new Vector3D();
        this.followTransform = new AffineTrans(); 
    }

    public final Vector3D getPosition(Vector3D output)
    {
        output.set(this.position.x, this.position.y, this.position.z);
        return output;
    }

    public final void setTransform(AffineTrans trans)
    {
        this.followTransform.set(trans);
    }

    public final void update(long time)
    {
        // transformPoint writes into the position vector passed as its output and returns it.
        this.position = VectorMath.transformPoint(this.followTransform, this.offset, this.position);

        // The third column of the followed matrix is its local z axis, and the camera looks along
        // it.
        this.direction.x = this.followTransform.m02;
        this.direction.y = this.followTransform.m12;
        this.direction.z = this.followTransform.m22;

        super.transform.lookAt(this.position, this.direction, this.up);

        // Roll the view a quarter turn for rotated screen modes
        switch (RollState.rollMode)
        {
            case 1 :
            {
                tempRotation.setIdentity();

                // Micro3D angles use 4096 per full turn, so 1024 is a quarter turn.
                tempRotation.rotationZ(1024);

                // Premultiplying applies the roll after the look-at, in view space.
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
