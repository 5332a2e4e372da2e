/**
 * Keeps points of a Bone above a plane through three points, but only inside an axis-aligned X/Z
 * area. The constructor derives a unit normal and the terms of the plane written as a function of
 * height; constrain evaluates that per point, corrects points with a negative value and sets
 * grounded, and shift moves both the area and the plane horizontally.
 */
public final class PlaneBounce implements Constraint {

    private float minXDefault;
    private float maxXDefault;

    private float minZDefault;
    private float maxZDefault;

    private float minX;
    private float maxX;

    private float minZ;
    private float maxZ;

    /**
     * Normal X and Z divided by normY, so height below is the signed plane distance scaled by
     * 1/normY.
     */
    private float mul1;
    private float mul2;

    private float d;

    private float norm1;
    private float normY;
    private float normZ;

    /**
     * First plane point, kept so shift can rebuild d from an offset copy of it.
     */
    private float ax;
    private float az;
    private float ay;

    public PlaneBounce(float minX,
                       float maxX,
                       float minZ,
                       float maxZ,
                       float Ax,
                       float Ay,
                       float Az,
                       float Bx,
                       float By,
                       float Bz,
                       float Cx,
                       float Cy,
                       float Cz) {
        this.minX = minX;
        this.minXDefault = minX;
        this.maxX = maxX;
        this.maxXDefault = maxX;
        this.minZ = minZ;
        this.minZDefault = minZ;
        this.maxZ = maxZ;
        this.maxZDefault = maxZ;

        this.ax = Ax;
        this.az = Az;
        this.ay = Ay;

        // Cross product (B - A) x (C - A); the divisions below require non-collinear points and a
        // non-zero normY.
        this.norm1 = (By - Ay) * (Cz - Az) - (Bz - Az) * (Cy - Ay);
        this.normY = (Bz - Az) * (Cx - Ax) - (Bx - Ax) * (Cz - Az);
        this.normZ = (Bx - Ax) * (Cy - Ay) - (By - Ay) * (Cx - Ax);

        float length = (float) Math.sqrt(norm1 * norm1 + normY * normY + normZ * normZ);

        norm1 /= length;
        normY /= length;
        normZ /= length;

        d = (-norm1 * Ax - normY * Ay - normZ * Az) / normY;

        this.mul1 = this.norm1 / this.normY;
        this.mul2 = this.normZ / this.normY;

    }

    public final boolean constrain(Bone b, int index) {

        // Point data: X, Y, Z at index + 4..6, previous X, Y, Z at index + 7..9
        if (b.vertices[index + 4] > minX &&
                b.vertices[index + 4] < maxX &&
                b.vertices[index + 6] > minZ &&
                b.vertices[index + 6] < maxZ) {
            float height = 0.0F;

            // For A=(0,0,0), B=(0,0,1), C=(1,0,0) the normal is (0,1,0) with d, mul1 and mul2 all
            // 0, so height is just Y: a point at Y -3 gives -3 and is corrected.
            height = mul1 * b.vertices[index + 4] + b.vertices[index + 5] + mul2 * b.vertices[index + 6] + d;

            if (height < 0.0F) {
                // Push point back out along the plane normal
                b.vertices[index + 4] += height * norm1;
                b.vertices[index + 5] += height * normY;
                b.vertices[index + 6] += height * normZ;

                b.vertices[index + 7] += (b.vertices[index + 4] - b.vertices[index + 7]) * b.friction;
                b.vertices[index + 8] += (b.vertices[index + 5] - b.vertices[index + 8]) * b.friction;
                b.vertices[index + 9] += (b.vertices[index + 6] - b.vertices[index + 9]) * b.friction;

                b.grounded[index / 10] = true;

                return true;
            }
            else {
                b.grounded[index / 10] = false;
            }

        }

        return false;

    }

    public final void shift(int offsetX, int offsetZ) {

        this.minX = this.minXDefault + offsetX;
        this.maxX = this.maxXDefault + offsetX;

        this.minZ = this.minZDefault + offsetZ;
        this.maxZ = this.maxZDefault + offsetZ;

        // d is rebuilt from A moved by the offset rather than adjusted, so repeated shifts do not
        // accumulate.
        this.d = (-norm1 * (ax + offsetX) - normY * ay - normZ * (az + offsetZ)) / normY;

    }

}
