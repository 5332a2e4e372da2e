public final class Collider {

    public Bone group;
    public float[] positions;

    public float[] savedPositions;
    public float[] scratch;

    public int[] indices;

    public Collider(Bone buffer, float[] vertices, float[] tempVertices,
            int[] indices) {

        this.group = buffer;
        this.positions = vertices;
        this.savedPositions = tempVertices;
        this.indices = indices;

        this.scratch = new float[tempVertices.length];
    }
}
