/*
 * Points a camera from a settable eye position toward a point fixed relative to a followed
 * Element3D. Each update maps the offset through the target's current transform, aims the camera
 * there with lookAt, then optionally rolls it about Z according to RollState.rollMode. Without a
 * target, update leaves the transform unchanged, so setEye alone has no visible effect.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class Camera2 extends Camera {
   public Element3D target;
   private Vector3D eye;
   private Vector3D lookTarget;
   private Vector3D offset;
   /**
    * Shared by every Camera2 instance, created by the first constructor call and overwritten by
    * each update.
    */
   private static AffineTrans scratchTrans;
   private static AffineTrans rotationTrans = new AffineTrans();
   private Vector3D upVector;

   public Camera2(int width, int height, Element3D target, Vector3D offset) {
      super(10, 32767, 1024, width, height);
      this.target = target;
      this.eye = new Vector3D(0, 0, 0);
      this.lookTarget = new Vector3D(0, 0, 4096);
      this.upVector = new Vector3D(0, 4096, 0);
      this.offset = new Vector3D();
      this.offset.set(offset);
      // Lazy creation keeps the scratch transform shared instead of allocating one per camera.
      if (scratchTrans == null) {
         scratchTrans = new AffineTrans();
      }

   }

   public Camera2(int width, int height) {
      this(width, height, null, new Vector3D(0, 0, 0));
   }

   public final Vector3D getPosition(Vector3D out) {
      out.set(this.eye.x, this.eye.y, this.eye.z);
      return out;
   }

   public final void setOffset(Vector3D offset) {
      this.offset.set(offset);
   }

   public final void setEye(int x, int y, int z) {
      this.eye.x = x;
      this.eye.y = y;
      this.eye.z = z;
   }

   public final void update(long time) {
      if (this.target != null) {
         scratchTrans = this.target.getTransform(scratchTrans);
         // Reassigned because transformPoint returns the vector it wrote into.
         this.lookTarget = VectorMath.transformPoint(scratchTrans, this.offset, this.lookTarget);
         // Subtracting the eye turns the world point into a direction from the eye, e.g. point
         // (100,0,500) with eye (0,0,100) gives (100,0,400).
         this.lookTarget.x -= this.eye.x;
         this.lookTarget.y -= this.eye.y;
         this.lookTarget.z -= this.eye.z;
         this.transform.lookAt(this.eye, this.lookTarget, this.upVector);
         // Mode 1 or 2 pre-multiplies a Z rotation of +1024 or -1024; any other mode keeps the
         // plain lookAt result.
         switch(RollState.rollMode) {
         case 1:
            rotationTrans.setIdentity();
            rotationTrans.rotationZ(1024);
            this.transform.mul(rotationTrans, this.transform);
            break;
         case 2:
            rotationTrans.setIdentity();
            rotationTrans.rotationZ(-1024);
            this.transform.mul(rotationTrans, this.transform);
         }
      }

   }
}
