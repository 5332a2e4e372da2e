/*
 * Gives drawable objects a placement transform and an abstract render step; the getters copy into
 * objects the caller supplies, so they allocate nothing.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public abstract class Element3D {

    // Where the element stands in the world
    public AffineTrans transform = new AffineTrans();

    public abstract void render(Camera camera, Graphics3D graphics3d, Effect3D effect3d);

    public final AffineTrans getTransform(AffineTrans out) {
        out.set(this.transform);
        return out;
    }

    public final Vector3D getPosition(Vector3D out) {
        // Reads only the translation column, ignoring rotation and scale.
        out.set(this.transform.m03, this.transform.m13, this.transform.m23);
        return out;
    }
}
