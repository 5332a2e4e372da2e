/**
 * Clips a Bone vertex against one diagonal of an axis-aligned rectangle, as a Constraint. The
 * constructor fixes the rectangle and its aspect ratios, and shift moves it relative to where it
 * started. constrain reads the vertex's x and y. When the point lies strictly inside the
 * rectangle, on the side of the diagonal that mode selects, constrain moves the point onto that
 * diagonal and sets the bone's hit flag.
 */
public final class EdgeClipper implements Constraint {
    /**
     * Bounds as passed to the constructor; shift offsets from these, so successive shifts do not
     * accumulate.
     */
    private float originLeft;
    private float originRight;
    private float originTop;
    private float originBottom;
    private float left;
    private float right;
    private float top;
    private float bottom;
    private float width;
    private float height;
    private float widthPerHeight;
    private float heightPerWidth;
    /**
     * Modes 0 and 3 use the diagonal from top-right to bottom-left, and modes 1 and 2 use the one
     * from top-left to bottom-right; any other value leaves vertices untouched.
     */
    private short mode;

    public EdgeClipper(float left, float right, float top, float bottom, short mode) {
        this.left = left;
        this.originLeft = left;
        this.top = top;
        this.originTop = top;
        this.right = right;
        this.originRight = right;
        this.bottom = bottom;
        this.originBottom = bottom;
        this.width = right - left;
        this.height = bottom - top;
        this.widthPerHeight = this.width / this.height;
        this.heightPerWidth = this.height / this.width;
        this.mode = mode;
    }

    /**
     * Reads x from vertices[index + 4] and y from vertices[index + 6]; the strict comparisons
     * leave points on or outside the edges unchanged. Returns false on every path, so callers only
     * learn of a clip through bone.hit.
     */
    public final boolean constrain(Bone bone, int index) {
        if (bone.vertices[index + 4] > left && bone.vertices[index + 4] < right &&
                bone.vertices[index + 6] > top && bone.vertices[index + 6] < bottom) {
            float result = 0;
            switch (mode) {
                case 0: {
                    float x = bone.vertices[index + 4];
                    float y = bone.vertices[index + 6];
                    // result is the x where a line through the vertex, with slope widthPerHeight
                    // (perpendicular to the diagonal y = top + heightPerWidth * (right - x)),
                    // meets that diagonal; temp1 is the diagonal's y at the vertex's own x. For a
                    // 0..10 square, vertex (8,6) gives result (-2 - 10) / -2 = 6 and temp1 = 2, so
                    // the vertex becomes (6,2).
                    result = ((y - widthPerHeight * x) - (top + heightPerWidth * right)) / (-heightPerWidth - widthPerHeight);
                    float temp1 = -heightPerWidth * x + top + heightPerWidth * right;
                    // result < x holds for points below and right of this diagonal; mode 3 uses
                    // the opposite test to clip the upper-left half.
                    if (result < x) {
                        bone.vertices[index + 4] = result;
                        bone.vertices[index + 6] = temp1;
                        bone.hit = true;
                    }
                    break;
                }
                case 1: {
                    float x = bone.vertices[index + 4];
                    float y = bone.vertices[index + 6];
                    // Same construction for the diagonal y = top + heightPerWidth * (x - left),
                    // whose perpendicular has slope -widthPerHeight.
                    result = ((y + widthPerHeight * x) - (top - heightPerWidth * left)) / (heightPerWidth + widthPerHeight);
                    float temp1 = heightPerWidth * x + top - heightPerWidth * left;
                    // Here result < x selects points above and right of the diagonal; mode 2 clips
                    // the lower-left half.
                    if (result < x) {
                        bone.vertices[index + 4] = result;
                        bone.vertices[index + 6] = temp1;
                        bone.hit = true;
                    }
                    break;
                }
                case 2: {
                    float x = bone.vertices[index + 4];
                    float y = bone.vertices[index + 6];
                    result = ((y + widthPerHeight * x) - (top - heightPerWidth * left)) / (heightPerWidth + widthPerHeight);
                    float temp1 = heightPerWidth * x + top - heightPerWidth * left;
                    if (result > x) {
                        bone.vertices[index + 4] = result;
                        bone.vertices[index + 6] = temp1;
                        bone.hit = true;
                    }
                    break;
                }
                case 3: {
                    float x = bone.vertices[index + 4];
                    float y = bone.vertices[index + 6];
                    result = ((y - widthPerHeight * x) - (top + heightPerWidth * right)) / (-heightPerWidth - widthPerHeight);
                    float temp1 = -heightPerWidth * x + top + heightPerWidth * right;
                    if (result > x) {
                        bone.vertices[index + 4] = result;
                        bone.vertices[index + 6] = temp1;
                        bone.hit = true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Translates the rectangle by i horizontally and i1 vertically from its original bounds; the
     * ratios stay valid because the size is unchanged, and shift(0, 0) restores the start.
     */
    public final void shift(int i, int i1) {
        left = originLeft + i;
        right = originRight + i;
        top = originTop + i1;
        bottom = originBottom + i1;
    }
}
