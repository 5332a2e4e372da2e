/*
 * Base for cameras that hold a view transform and a perspective layout for the micro3d renderer,
 * and that can test a sphere against the view volume. The constructor and setPerspective both keep
 * near, far and the tangent of half the field of view in step with the layout, so isVisible agrees
 * with the projection the layout uses. Subclasses supply update and getPosition.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public abstract class Camera {

   public AffineTrans transform;
   public FigureLayout layout;
   private float tanHalfFov;
   private int near;
   private int far;

   public Camera(int near, int far, int fov, int viewportWidth, int viewportHeight) {
      this.transform = new AffineTrans();
      // The default view sits at the origin, looks along +z and has +y as up, using vectors of
      // length 4096.
      this.transform.lookAt(new Vector3D(0, 0, 0), new Vector3D(0, 0, 4096), new Vector3D(0, 4096, 0));
      this.layout = new FigureLayout();
      this.near = near;
      this.far = far;
      // The float cast makes this a floating-point division; plain integer division would round
      // the tangent to a whole number.
      this.tanHalfFov = (float) Util3D.sin(fov / 2) / Util3D.cos(fov / 2);
      this.layout.setPerspective(near, far, fov);
      this.layout.setCenter(viewportWidth / 2, viewportHeight / 2);
   }

   public abstract void update(long dt);

   public abstract Vector3D getPosition(Vector3D out);

   public final void setPerspective(int near, int far, int fov) {
      this.near = near;
      this.far = far;
      this.tanHalfFov = (float) Util3D.sin(fov / 2) / Util3D.cos(fov / 2);
      this.layout.setPerspective(near, far, fov);
   }

   public final boolean isVisible(int x, int y, int z, int radius) {
      // Sphere test in camera space: the depth range is widened by the radius, and the larger of
      // |x| and |y| must fall within radius of z times tan(fov/2), which gives a square
      // cross-section. With tangent 1, z 100 and radius 10, x 105 passes but x 115 fails.
      return z + radius > this.near && z - radius < this.far && Math.max(Math.abs(x), Math.abs(y)) - radius < z * this.tanHalfFov;
   }
}
