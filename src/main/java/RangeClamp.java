/**
 * Pushes points of a Bone that enter an axis-aligned X/Z box to one fixed side of it, chosen by
 * type at construction, then damps their motion and sets the bone's hit flag. shift relocates the
 * box relative to its construction bounds.
 */
public final class RangeClamp implements Constraint {

    /**
     * Any value outside 0 to 3 moves no coordinate, but friction and hit still apply.
     */
    private short type = 0;

    private float minXDefault;
    private float maxXDefault;

    private float minZDefault;
    private float maxZDefault;

    private float minX;
    private float maxX;

    private float minZ;
    private float maxZ;

    public RangeClamp(float minX,
                      float maxX,
                      float minZ,
                      float maxZ,
                      short t) {
        this.minX = minX;
        this.minXDefault = minX;

        this.maxX = maxX;
        this.maxXDefault = maxX;

        this.minZ = minZ;
        this.minZDefault = minZ;

        this.maxZ = maxZ;
        this.maxZDefault = maxZ;

        this.type = t;
    }

    public final boolean constrain(Bone b, int index) {

        // Point data: X, Y, Z at index + 4..6, previous X, Y, Z at index + 7..9
        if (b.vertices[index + 4] > minX &&
                b.vertices[index + 4] < maxX &&
                b.vertices[index + 6] > minZ &&
                b.vertices[index + 6] < maxZ) {

            switch (type) {
                case 0: // Push to min X
                    b.vertices[index + 4] = minX;
                    break;

                case 1: // Push to max X
                    b.vertices[index + 4] = maxX;
                    break;

                case 2: // Push to min Z
                    b.vertices[index + 6] = minZ;
                    break;

                case 3: // Push to max Z
                    b.vertices[index + 6] = maxZ;
                    break;

            }

            // Only the previous position is blended toward the current one, so the point keeps its
            // pushed position while the current-to-previous gap shrinks by (1 - friction).
            b.vertices[index + 7] += (b.vertices[index + 4] - b.vertices[index + 7]) * b.friction;
            b.vertices[index + 8] += (b.vertices[index + 5] - b.vertices[index + 8]) * b.friction;
            b.vertices[index + 9] += (b.vertices[index + 6] - b.vertices[index + 9]) * b.friction;

            b.hit = true;

            // Both exits return false; a hit shows only in the hit flag.
            return false;
        }

        return false;

    }

    /**
     * Bounds come from the stored defaults, so shift(50, 0) twice leaves minX at minXDefault + 50,
     * not + 100.
     */
    public final void shift(int offsetX, int offsetZ) {

        this.minX = this.minXDefault + offsetX;
        this.maxX = this.maxXDefault + offsetX;

        this.minZ = this.minZDefault + offsetZ;
        this.maxZ = this.maxZDefault + offsetZ;

    }

}
