/*
 * Follows an Element3D by easing an eye point toward a spot fixed in the element's frame, while
 * aiming at a second such spot. Each update reads the element's transform into a buffer shared by
 * all instances and moves the eye a third of the way toward the offset point. It then builds the
 * view with lookAt and, depending on the global roll mode, rolls the view by a fixed angle one way
 * or the other.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class ChaseCamera extends Camera {

   /**
    * Shared by all instances, created by the first constructor call, and reassigned by update from
    * getTransform.
    */
   private static AffineTrans tempTransform = null;
   private static AffineTrans rollTransform = new AffineTrans();
   public Element3D reference;
   private Vector3D eye;
   private Vector3D target;
   private Vector3D up;
   private Vector3D anchor;
   private Vector3D offset;

   public ChaseCamera(int width, int height, Element3D reference, Vector3D anchor, Vector3D offset, int distance) {
      super(10, 32767, 1024, width, height);
      this.reference = reference;
      this.eye = new Vector3D(0, 0, 0);
      this.target = new Vector3D(0, 0, 4096);
      this.up = new Vector3D(0, 4096, 0);
      this.anchor = new Vector3D();
      // Components are copied, so later changes to the caller's vectors don't move the camera.
      this.anchor.set(anchor);
      this.offset = new Vector3D();
      this.offset.set(offset);
      if (tempTransform == null) {
         tempTransform = new AffineTrans();
      }

   }

   /**
    * With no reference, update leaves the view unchanged until the public reference field is
    * assigned.
    */
   public ChaseCamera(int width, int height) {
      this(width, height, null, new Vector3D(0, 0, 0), new Vector3D(0, 0, 0), 100);
   }

   /**
    * Fills and returns out, so callers can reuse one vector.
    */
   public final Vector3D getPosition(Vector3D out) {
      out.set(this.eye.x, this.eye.y, this.eye.z);
      return out;
   }

   public final void setAnchor(Vector3D v) {
      this.anchor.set(v);
   }

   public final void setOffset(Vector3D v) {
      this.offset.set(v);
   }

   public final void setEye(int x, int y, int z) {
      this.eye.x = x;
      this.eye.y = y;
      this.eye.z = z;
   }

   public final void update(long dt) {
      if (this.reference != null) {
         tempTransform = this.reference.getTransform(tempTransform);
         this.target = VectorMath.transformPoint(tempTransform, this.offset, this.target);
         // Integer easing: eye.x going from 0 toward 90 steps through 30, 50 and 63, and stops
         // moving once within 2 units, because the step then truncates to zero.
         this.eye.x -= (this.eye.x - this.target.x) / 3;
         this.eye.y -= (this.eye.y - this.target.y) / 3;
         this.eye.z -= (this.eye.z - this.target.z) / 3;
         // target is reused here: it becomes the anchor point, then is made relative to the eye
         // before it is passed to lookAt.
         this.target = VectorMath.transformPoint(tempTransform, this.anchor, this.target);
         this.target.x -= this.eye.x;
         this.target.y -= this.eye.y;
         this.target.z -= this.eye.z;
         super.transform.lookAt(this.eye, this.target, this.up);
         switch (RollState.rollMode) {
            case 1:
               rollTransform.setIdentity();
               rollTransform.rotationZ(1024);
               // Premultiplying rolls the finished view about its own z axis.
               super.transform.mul(rollTransform, super.transform);
               break;
            case 2:
               rollTransform.setIdentity();
               rollTransform.rotationZ(-1024);
               super.transform.mul(rollTransform, super.transform);
         }
      }

   }
}
