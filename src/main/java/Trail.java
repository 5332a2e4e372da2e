import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Random;

public final class Trail extends Element3D {

    private Texture texture;
    private int[] vertices;
    private int[] params;

    private static int[] noIndices = {0};

    private int[] jitter;

    private Element3D source;
    private Vector3D anchor;
    private Vector3D point;

    private int count;

    // For cached transforms, transform matrix reused
    private static AffineTrans transform = new AffineTrans();

    private int cursor;

    public Trail(int count,
                 int radius,
                 Texture texture,
                 int xStart,
                 int yStart,
                 int xEnd,
                 int yEnd,
                 Vector3D anchor,
                 Element3D source) {

        this.count = count;
        this.texture = texture;
        this.anchor = anchor;
        this.point = new Vector3D();
        this.source = source;

        vertices = new int[3 * count];

        // Create new parameters for trail geometry
        this.params = new int[8];
        params[0] = radius;
        params[1] = radius;
        params[2] = 0;                // No angle

        // Set texture coordinates
        params[3] = xStart;            // X start
        params[4] = yStart;            // Y start
        params[5] = xEnd;            // X end
        params[6] = yEnd;            // Y end
        params[7] = 0;

        // Set cursor to first group in array
        this.cursor = 0;

        // Generate jitter for trail
        this.jitter = new int[2 * count];

        Random rand = new Random();

        for (int i = 0; i < jitter.length; i++) {
            jitter[i] = rand.nextInt(10) - 5;
        }

    }

    public final void update() {
        // Get transform from source element and transform the anchor point with it
        transform = source.getTransform(transform);
        point = VectorMath.transformPoint(transform, anchor, point);

        // Set the (X,Y,Z) coordinates of the vertex
        this.vertices[cursor] = point.x;
        this.vertices[cursor + 1] = point.y;
        this.vertices[cursor + 2] = point.z;

        // Update position cursor
        cursor += 3;

        // Rewind
        if (cursor >= this.vertices.length) {
            cursor = 0;
        }

    }

    public final void render(Camera camera,
                             Graphics3D g3d,
                             Effect3D fx) {

        // Drift all trail points
        for (int k = 0; k < count; k++) {
            // Apply jitter
            vertices[3 * k] += jitter[2 * k];
            vertices[3 * k + 1] += 10;
            vertices[3 * k + 2] += jitter[2 * k + 1];
        }

        // Set camera transform
        camera.layout.setAffineTrans(camera.transform);

        // Render the primitives
        g3d.renderPrimitives(texture,
                0,
                0,
                camera.layout,
                fx,
                83890240,
                count,
                vertices,
                noIndices,
                params,
                noIndices);
    }

}
