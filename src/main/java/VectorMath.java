/*
 * Transforms a point by a fixed-point affine matrix into a vector the caller supplies.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class VectorMath {

    public static final Vector3D transformPoint(AffineTrans t, Vector3D v, Vector3D out) {
        // Long products avoid overflow; the shift by 12 makes 4096 mean 1.0, so m00 of 4096 times
        // x of 10 gives 10.
        int x = (int) ((t.m00 * (long) v.x + t.m01 * (long) v.y + t.m02 * (long) v.z) >> 12) + t.m03;
        int y = (int) ((t.m10 * (long) v.x + t.m11 * (long) v.y + t.m12 * (long) v.z) >> 12) + t.m13;
        int z = (int) ((t.m20 * (long) v.x + t.m21 * (long) v.y + t.m22 * (long) v.z) >> 12) + t.m23;
        out.set(x, y, z);
        return out;
    }
}
