/*
 * Holds a width-by-height grid of tiles, each cell 4096 units square along x and z, addressed as
 * column plus row times width. render draws only the cells within radius of the camera. For
 * constraint lookup, call setArea first, then alternate isDone and nextConstraints, which walk the
 * covered cells row by row and return each cell's constraint set shifted to that cell's origin.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class TileGrid {

    private Element3D[] tiles;
    private int width;
    private int height;
    private Vector3D position;
    private Constraint[][] constraints;
    private int[] indices;

    private int minCol;
    private int minRow;

    private int maxCol;
    private int maxRow;

    private int curCol;
    private int curRow;

    private int radius;

    public boolean[] visible;

    public TileGrid(Element3D[] tiles,
                    int[] indices,
                    Constraint[][] constraints,
                    int width,
                    int height,
                    int radius) {
        this.tiles = tiles;
        this.indices = indices;
        this.constraints = constraints;

        this.curRow = 0;
        this.curCol = 0;

        this.maxRow = 0;
        this.maxCol = 0;

        this.minRow = 0;
        this.minCol = 0;

        this.width = width;
        this.height = height;

        this.radius = radius;

        visible = new boolean[width * height];

        for (int i = 0; i < visible.length; i++) {
            visible[i] = true;
        }

        position = new Vector3D();
    }

    public final void render(Camera cam, Graphics3D g3d, Effect3D fx) {

        position = cam.getPosition(position);

        // Adding 2048 before the shift rounds to the nearest cell: x 10000 gives 12048 >> 12 = 2,
        // so with radius 1 columns 1 to 3 are drawn.
        int tX = (position.x + 2048 >> 12) - radius;
        int tZ = (position.z + 2048 >> 12) - radius;

        for (int i = tX; i <= tX + 2 * radius; i++) {
            for (int k = tZ; k <= tZ + 2 * radius; k++) {
                if (i >= 0 &&
                        i < width &&
                        k >= 0 &&
                        k < height &&
                        tiles[i + k * width] != null) {

                    tiles[i + k * width].render(cam, g3d, fx);
                }
            }
        }

    }

    public final void setArea(int x, int z, int radius) {
        minCol = (x - radius + 2048) >> 12;
        minRow = (z - radius + 2048) >> 12;

        maxCol = (x + radius + 2048) >> 12;
        maxRow = (z + radius + 2048) >> 12;

        // Clamping keeps the walk inside the grid; an area lying wholly outside collapses onto an
        // edge cell.
        minCol = Math.max(Math.min(minCol, width - 1), 0);
        minRow = Math.max(Math.min(minRow, height - 1), 0);
        maxCol = Math.max(Math.min(maxCol, width - 1), 0);
        maxRow = Math.max(Math.min(maxRow, height - 1), 0);

        curCol = minCol;
        curRow = minRow;
    }

    public final Constraint[] nextConstraints() {

        // Grab the current constraints
        Constraint[] cons = constraints[indices[curCol + curRow * width]];

        // Shift the constraints based on the current grid position
        for (int i = 0; i < cons.length; i++) {
            // The set is chosen through indices and moved to this cell's origin at every visit,
            // before it is returned.
            cons[i].shift(curCol << 12,
                    curRow << 12);
        }

        // After the last cell of the last row, curCol steps past maxCol, which is the condition
        // isDone checks.
        if (curCol == maxCol && curRow < maxRow) {
            curCol = minCol;
            curRow++;
        }
        else {
            curCol++;
        }

        return cons;
    }

    public final boolean isDone() {

        if (curCol > maxCol && curRow >= maxRow) {
            return true;
        }
        else {
            return false;
        }
    }

}
