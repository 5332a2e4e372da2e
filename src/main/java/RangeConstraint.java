/**
 * Keeps a Bone vertex relative to a circle, acting only inside an axis-aligned box. With inside
 * set, points within the radius are pushed out to the rim. Otherwise points beyond the radius are
 * pulled back onto it. The paired previous coordinates are then dragged toward the result by the
 * bone's friction. shift moves the box and circle from their construction values.
 */
public final class RangeConstraint implements Constraint 
{
    private float radius;

    private float minX;

    /**
     * The origin fields hold constructor values, so shift is absolute rather than cumulative.
     */
    private float originMinX;

    private float maxX;

    private float originMaxX;

    private float originCenterY;

    private float originMinY;

    private float originCenterX;

    private float minY;

    private float originMaxY;

    private float maxY;

    private float centerX;

    private float centerY;

    private boolean inside;

    public RangeConstraint(float minX, float maxX, float minY, float maxY, 
                            float radius, float centerX, float centerY, boolean inside) 
    {
        this.minX = minX;
        this.originMinX = minX;

        this.maxX = maxX;
        this.originMaxX = maxX;

        this.minY = minY;
        this.originMinY = minY;

        this.maxY = maxY;
        this.originMaxY = maxY;

        this.radius = radius;

        this.centerX = centerX;
        this.originCenterX = centerX;

        this.centerY = centerY;
        this.originCenterY = centerY;

        this.inside = inside;
    }
    
    public final boolean constrain(Bone target, int index) 
    {
        // Offsets 4 and 6 are the tested coordinates and 5 is the middle one. The comparisons are
        // strict, so a point exactly on the box edge is ignored.
        if (target.vertices[index + 4] > this.minX && target.vertices[index + 4] < this.maxX
                && target.vertices[index + 6] > this.minY && target.vertices[index + 6] < this.maxY) 
        {
            final float dx = target.vertices[index + 4] - this.centerX;
            final float dy = target.vertices[index + 6] - this.centerY;

            float sqrt;

            // Push the point onto the circle and pull its previous position along
            if (((sqrt = (float) Math.sqrt((dx * dx) + (dy * dy))) < this.radius && this.inside) 
                || sqrt > this.radius && !this.inside) 
            {
                target.vertices[index + 4] += (this.radius - sqrt) * dx / sqrt;
                target.vertices[index + 6] += (this.radius - sqrt) * dy / sqrt;

                // Offsets 7 to 9 pair with 4 to 6. Friction 1 moves them onto the new position,
                // and friction 0 leaves them where they were.
                target.vertices[index + 7] += (target.vertices[index + 4] - target.vertices[index + 7]) 
                            * target.friction;
                target.vertices[index + 8] += (target.vertices[index + 5] - target.vertices[index + 8]) 
                            * target.friction;
                target.vertices[index + 9] += (target.vertices[index + 6] - target.vertices[index + 9]) 
                            * target.friction;

                target.hit = true;  
            }
        }

        // Always returns false; a correction is reported only through target.hit.
        return false;
    }

    public final void shift(int dx, int dy) 
    {
        // Example: shift(5,0) called twice still leaves minX at originMinX + 5.
        this.minX = this.originMinX + (float) dx;
        this.maxX = this.originMaxX + (float) dx;

        this.centerX = this.originCenterX + (float) dx;

        this.minY = this.originMinY + (float) dy;
        this.maxY = this.originMaxY + (float) dy;

        this.centerY = this.originCenterY + (float) dy;
    }
}
