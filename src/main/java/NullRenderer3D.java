/*
 * Element3D variant whose render call draws nothing.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

public final class NullRenderer3D extends Element3D
{
    /**
     * Empty body: camera, graphics and effect are all ignored.
     */
    public final void render(Camera camera, Graphics3D graphics3d, Effect3D effect3d) {}
}
