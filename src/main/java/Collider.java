/**
 * Groups a Bone with radii, indices and rest positions; the constructor allocates a zero-filled
 * positions array matching the rest positions' length.
 */
public final class Collider {

    public Bone bone;
    public float[] radii;

    public float[] restPositions;
    public float[] positions;

    public int[] indices;

    public Collider(Bone buffer, float[] vertices, float[] tempVertices,
            int[] indices) {

        this.bone = buffer;
        this.radii = vertices;
        this.restPositions = tempVertices;
        this.indices = indices;

        this.positions = new float[tempVertices.length];
    }
}
