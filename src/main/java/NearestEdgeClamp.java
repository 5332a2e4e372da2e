/**
 * Pushes points of a Bone out of an axis-aligned X/Z box through whichever of its four side faces
 * is nearest, then damps them and sets the bone's hit flag. shift moves the box relative to its
 * construction-time bounds, and the Y position is never moved.
 */
public final class NearestEdgeClamp implements Constraint {

    private float minXDefault;
    private float maxXDefault;

    private float minZDefault;
    private float maxZDefault;

    private float minX;
    private float maxX;

    private float minZ;
    private float maxZ;

    public NearestEdgeClamp(float minX,
                            float maxX,
                            float minZ,
                            float maxZ) {
        this.minX = minX;
        this.minXDefault = minX;
        this.maxX = maxX;
        this.maxXDefault = maxX;
        this.minZ = minZ;
        this.minZDefault = minZ;
        this.maxZ = maxZ;
        this.maxZDefault = maxZ;

    }

    public final boolean constrain(Bone b, int index) {
        // Point data: X, Y, Z at index + 4..6, previous X, Y, Z at index + 7..9
        if (b.vertices[index + 4] > minX &&
                b.vertices[index + 4] < maxX &&
                b.vertices[index + 6] > minZ &&
                b.vertices[index + 6] < maxZ) {

            // Compares the smaller X penetration with the smaller Z penetration: with X and Z both
            // 0..100, a point at (10, 60) has 10 against 40, so it leaves through minX. Ties go to
            // the Z branch.
            if (Math.min(b.vertices[index + 4] - minX, maxX - b.vertices[index + 4]) < Math.min(b.vertices[index + 6] - minZ, maxZ - b.vertices[index + 6])) {
                // Within an axis, equal distances choose the max edge.
                if (b.vertices[index + 4] - minX < maxX - b.vertices[index + 4]) {
                    b.vertices[index + 4] = minX;
                }
                else {
                    b.vertices[index + 4] = maxX;
                }
            }
            else {
                if (b.vertices[index + 6] - minZ < maxZ - b.vertices[index + 6]) {
                    b.vertices[index + 6] = minZ;
                }
                else {
                    b.vertices[index + 6] = maxZ;
                }

            }

            b.vertices[index + 7] += (b.vertices[index + 4] - b.vertices[index + 7]) * b.friction;
            b.vertices[index + 8] += (b.vertices[index + 5] - b.vertices[index + 8]) * b.friction;
            b.vertices[index + 9] += (b.vertices[index + 6] - b.vertices[index + 9]) * b.friction;

            b.hit = true;

            // Contact is reported only through hit; the result stays false.
            return false;
        }

        return false;

    }

    public final void shift(int offsetX, int offsetZ) {

        this.minX = this.minXDefault + offsetX;
        this.maxX = this.maxXDefault + offsetX;

        this.minZ = this.minZDefault + offsetZ;
        this.maxZ = this.maxZDefault + offsetZ;
    }

}
