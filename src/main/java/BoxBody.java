/*
 * Models a deformable box as eight weighted corner particles held in shape by links, and reads a
 * rigid frame back out of the corners. The constructor builds the particle array, a LinkSolver
 * that joins every pair of corners, and a Collider of eight spheres. setTransform places all
 * corners from a Micro3D fixed-point transform. getTransform and getMatrixData rebuild a frame
 * from corner 0 and its width, height and depth neighbours. update moves the collision spheres
 * into that frame and then calls update on next when it is set; attach pushes overlapping spheres
 * of two colliders apart by editing bone vertices.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Vector3D;

public final class BoxBody extends Behavior {
   private LinkSolver[] linkSolvers;
   private float w;
   private float h;
   private float d;
   /**
    * Each of these is 4096 divided by the size, so multiplying a world edge by it gives that
    * edge's direction in Micro3D's 4096-per-unit fixed point; for example, width 8 gives 512, and
    * a rest edge of length 8 maps to 4096.
    */
   private float invW;
   private float invH;
   private float invD;

   /**
    * The offsets shift every corner's local position, so corner 0 sits at (-w/2+offsetX,
    * -h/2+offsetY, -d/2+offsetZ); mass is handed to the Bone as given.
    */
   public BoxBody(float width, float height, float depth, float offsetX, float offsetY, float offsetZ, float mass) {
      this.w = width;
      this.h = height;
      this.d = depth;
      this.invW = 1.0F / width * 4096.0F;
      this.invH = 1.0F / height * 4096.0F;
      this.invD = 1.0F / depth * 4096.0F;
      // Eight corner particles, ten floats each: weight, local position, then two copies of the world position
      float[] points = new float[80];
      // Corners 0 to 3 form the bottom face and get weight 0.5, and corners 4 to 7 form the top
      // face with weight 1.0. LinkSolver scales each end's move by this weight, so in a link
      // between a bottom and a top corner the top one moves twice as far.
      points[30] = 0.5F;
      points[20] = 0.5F;
      points[10] = 0.5F;
      points[0] = 0.5F;
      points[70] = 1.0F;
      points[60] = 1.0F;
      points[50] = 1.0F;
      points[40] = 1.0F;
      // Corner order is 0 (-x,-y,-z), 1 (+x,-y,-z), 2 (+x,-y,+z), 3 (-x,-y,+z), and 4 to 7 repeat
      // that pattern at +y; getTransform relies on corners 1, 4 and 3 being corner 0's width,
      // height and depth neighbours.
      points[1] = -width * 0.5F + offsetX;
      points[2] = -height * 0.5F + offsetY;
      points[3] = -depth * 0.5F + offsetZ;
      points[11] = width * 0.5F + offsetX;
      points[12] = -height * 0.5F + offsetY;
      points[13] = -depth * 0.5F + offsetZ;
      points[21] = width * 0.5F + offsetX;
      points[22] = -height * 0.5F + offsetY;
      points[23] = depth * 0.5F + offsetZ;
      points[31] = -width * 0.5F + offsetX;
      points[32] = -height * 0.5F + offsetY;
      points[33] = depth * 0.5F + offsetZ;
      points[41] = -width * 0.5F + offsetX;
      points[42] = height * 0.5F + offsetY;
      points[43] = -depth * 0.5F + offsetZ;
      points[51] = width * 0.5F + offsetX;
      points[52] = height * 0.5F + offsetY;
      points[53] = -depth * 0.5F + offsetZ;
      points[61] = width * 0.5F + offsetX;
      points[62] = height * 0.5F + offsetY;
      points[63] = depth * 0.5F + offsetZ;
      points[71] = -width * 0.5F + offsetX;
      points[72] = height * 0.5F + offsetY;
      points[73] = depth * 0.5F + offsetZ;
      // The solver needs the Bone, and the Bone takes the solver array, so the array is made first
      // and its single slot is filled once the solver exists.
      this.linkSolvers = new LinkSolver[1];
      super.buffer = new Bone(points, mass, this.linkSolvers);
      int[] links;
      (links = new int[56])[0] = 0;
      links[1] = 10;
      links[2] = 10;
      links[3] = 20;
      links[4] = 20;
      links[5] = 30;
      links[6] = 30;
      links[7] = 0;
      links[8] = 40;
      links[9] = 50;
      links[10] = 50;
      links[11] = 60;
      links[12] = 60;
      links[13] = 70;
      links[14] = 70;
      links[15] = 40;
      links[16] = 0;
      links[17] = 40;
      links[18] = 10;
      links[19] = 50;
      links[20] = 20;
      links[21] = 60;
      links[22] = 30;
      links[23] = 70;
      links[24] = 0;
      links[25] = 20;
      links[26] = 10;
      links[27] = 30;
      links[28] = 40;
      links[29] = 60;
      links[30] = 50;
      links[31] = 70;
      links[32] = 0;
      links[33] = 50;
      links[34] = 10;
      links[35] = 40;
      links[36] = 20;
      links[37] = 70;
      links[38] = 30;
      links[39] = 60;
      links[40] = 0;
      links[41] = 70;
      links[42] = 30;
      links[43] = 40;
      links[44] = 20;
      links[45] = 50;
      links[46] = 10;
      links[47] = 60;
      links[48] = 0;
      links[49] = 60;
      links[50] = 10;
      links[51] = 70;
      links[52] = 20;
      links[53] = 40;
      links[54] = 30;
      links[55] = 50;
      this.linkSolvers[0] = new LinkSolver(super.buffer, links);
      float[] radii = new float[8];
      // All eight spheres share one radius, a sixth of width plus height plus depth; a 6 x 6 x 6
      // box gives radius 3.
      float radius = (width + height + depth) / 6.0F;
      radii[0] = radius;
      radii[1] = radius;
      radii[2] = radius;
      radii[3] = radius;
      radii[4] = radius;
      radii[5] = radius;
      radii[6] = radius;
      radii[7] = radius;
      float[] centers;
      (centers = new float[24])[0] = width * 0.25F;
      centers[1] = height * 0.25F;
      centers[2] = depth * 0.25F;
      centers[3] = width * 0.5F;
      centers[4] = height * 0.25F;
      centers[5] = depth * 0.25F;
      centers[6] = width * 0.5F;
      centers[7] = height * 0.25F;
      centers[8] = depth * 0.5F;
      centers[9] = width * 0.25F;
      centers[10] = height * 0.25F;
      centers[11] = depth * 0.5F;
      centers[12] = width * 0.25F;
      centers[13] = height * 0.5F;
      centers[14] = depth * 0.25F;
      centers[15] = width * 0.5F;
      centers[16] = height * 0.5F;
      centers[17] = depth * 0.25F;
      centers[18] = width * 0.5F;
      centers[19] = height * 0.5F;
      centers[20] = depth * 0.5F;
      centers[21] = width * 0.25F;
      centers[22] = height * 0.5F;
      centers[23] = depth * 0.5F;
      int[] centerIndices;
      (centerIndices = new int[8])[0] = 4;
      centerIndices[1] = 14;
      centerIndices[2] = 24;
      centerIndices[3] = 34;
      centerIndices[4] = 44;
      centerIndices[5] = 54;
      centerIndices[6] = 64;
      centerIndices[7] = 74;
      super.target = new Collider(super.buffer, radii, centers, centerIndices);
   }

   public final void accept(Visitor visitor) {
      visitor.addGroup(super.buffer);
      visitor.addContact(this);
   }

   /**
    * Builds the rotation columns from the edges from corner 0 to corners 1, 4 and 3, scaled to
    * 4096 fixed point, and takes the translation from corner 0's world position truncated to int.
    * The origin is corner 0, not the box centre. For a 2 x 2 x 2 box with zero offsets, an
    * identity transform shifted by 100 in x makes setTransform put corner 0 at x 99, so this
    * method returns m03 = 99.
    */
   public final AffineTrans getTransform(AffineTrans trans) {
      trans.setIdentity();
      trans.m03 = (int)super.buffer.vertices[4];
      trans.m13 = (int)super.buffer.vertices[5];
      trans.m23 = (int)super.buffer.vertices[6];
      trans.m00 = (int)((super.buffer.vertices[14] - super.buffer.vertices[4]) * this.invW);
      trans.m10 = (int)((super.buffer.vertices[15] - super.buffer.vertices[5]) * this.invW);
      trans.m20 = (int)((super.buffer.vertices[16] - super.buffer.vertices[6]) * this.invW);
      // Corner 4 (offset 40) is the height neighbour and corner 3 (offset 30) is the depth
      // neighbour.
      trans.m01 = (int)((super.buffer.vertices[44] - super.buffer.vertices[4]) * this.invH);
      trans.m11 = (int)((super.buffer.vertices[45] - super.buffer.vertices[5]) * this.invH);
      trans.m21 = (int)((super.buffer.vertices[46] - super.buffer.vertices[6]) * this.invH);
      trans.m02 = (int)((super.buffer.vertices[34] - super.buffer.vertices[4]) * this.invD);
      trans.m12 = (int)((super.buffer.vertices[35] - super.buffer.vertices[5]) * this.invD);
      trans.m22 = (int)((super.buffer.vertices[36] - super.buffer.vertices[6]) * this.invD);
      return trans;
   }

   /**
    * Gives the same frame as getTransform, but as floats where 1.0 is a unit: the axis columns go
    * in out[0..8] and corner 0's position in out[9..11], so out must hold at least 12 floats.
    */
   public final float[] getMatrixData(float[] out) {
      out[0] = (super.buffer.vertices[14] - super.buffer.vertices[4]) * this.invW / 4096.0F;
      out[1] = (super.buffer.vertices[15] - super.buffer.vertices[5]) * this.invW / 4096.0F;
      out[2] = (super.buffer.vertices[16] - super.buffer.vertices[6]) * this.invW / 4096.0F;
      out[3] = (super.buffer.vertices[44] - super.buffer.vertices[4]) * this.invH / 4096.0F;
      out[4] = (super.buffer.vertices[45] - super.buffer.vertices[5]) * this.invH / 4096.0F;
      out[5] = (super.buffer.vertices[46] - super.buffer.vertices[6]) * this.invH / 4096.0F;
      out[6] = (super.buffer.vertices[34] - super.buffer.vertices[4]) * this.invD / 4096.0F;
      out[7] = (super.buffer.vertices[35] - super.buffer.vertices[5]) * this.invD / 4096.0F;
      out[8] = (super.buffer.vertices[36] - super.buffer.vertices[6]) * this.invD / 4096.0F;
      out[9] = super.buffer.vertices[4];
      out[10] = super.buffer.vertices[5];
      out[11] = super.buffer.vertices[6];
      return out;
   }

   public final void setTransform(AffineTrans trans) {
      // 2.4414062E-4 is 1/4096, which turns the fixed-point rotation into floats; the translation
      // m03, m13 and m23 is added unscaled.
      float r00 = trans.m00 * 2.4414062E-4F;
      float r10 = trans.m10 * 2.4414062E-4F;
      float r20 = trans.m20 * 2.4414062E-4F;
      float r01 = trans.m01 * 2.4414062E-4F;
      float r11 = trans.m11 * 2.4414062E-4F;
      float r21 = trans.m21 * 2.4414062E-4F;
      float r02 = trans.m02 * 2.4414062E-4F;
      float r12 = trans.m12 * 2.4414062E-4F;
      float r22 = trans.m22 * 2.4414062E-4F;

      for(int i = 0; i < super.buffer.vertices.length; i += 10) {
         // Each corner's local position is rotated and translated, and the result is written to
         // both world-position copies so that they start out equal.
         super.buffer.vertices[i + 7] = super.buffer.vertices[i + 4] = super.buffer.vertices[i + 1] * r00 + super.buffer.vertices[i + 2] * r01 + super.buffer.vertices[i + 3] * r02 + trans.m03;
         super.buffer.vertices[i + 8] = super.buffer.vertices[i + 5] = super.buffer.vertices[i + 1] * r10 + super.buffer.vertices[i + 2] * r11 + super.buffer.vertices[i + 3] * r12 + trans.m13;
         super.buffer.vertices[i + 9] = super.buffer.vertices[i + 6] = super.buffer.vertices[i + 1] * r20 + super.buffer.vertices[i + 2] * r21 + super.buffer.vertices[i + 3] * r22 + trans.m23;
      }

   }

   public final Vector3D getHalfSize() {
      return new Vector3D((int)(this.w * 0.5F), (int)(this.h * 0.5F), (int)(this.d * 0.5F));
   }

   /**
    * Tests every sphere of other against every sphere of this box's collider. When the distance
    * minus both radii is negative, each side is pushed half the overlap along the line between the
    * centres, away from the other. For example, radii 3 and 3 at distance 4 give overlap -2, so
    * each moves 1 and they end up 6 apart. Both bones are marked hit, and the break means each
    * sphere of other resolves at most one overlap per call.
    */
   public final void attach(Collider other) {
      for(int i = 0; i < other.indices.length; ++i) {
         for(int j = 0; j < super.target.indices.length; ++j) {
            float dx = other.positions[3 * i] - super.target.positions[3 * j];
            float dy = other.positions[3 * i + 1] - super.target.positions[3 * j + 1];
            float dz = other.positions[3 * i + 2] - super.target.positions[3 * j + 2];
            float distance = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
            float overlap = distance - other.radii[i] - super.target.radii[j];
            if (overlap < 0.0F) {
               // Push both spheres apart by half the overlap each
               float[] vertices = other.bone.vertices;
               int index = other.indices[i];
               vertices[index] = (float)(vertices[index] - dx / distance * overlap * 0.5);
               vertices = other.bone.vertices;
               index = other.indices[i] + 1;
               vertices[index] = (float)(vertices[index] - dy / distance * overlap * 0.5);
               vertices = other.bone.vertices;
               index = other.indices[i] + 2;
               vertices[index] = (float)(vertices[index] - dz / distance * overlap * 0.5);
               vertices = super.target.bone.vertices;
               index = super.target.indices[j];
               vertices[index] = (float)(vertices[index] + dx / distance * overlap * 0.5);
               vertices = super.target.bone.vertices;
               index = super.target.indices[j] + 1;
               vertices[index] = (float)(vertices[index] + dy / distance * overlap * 0.5);
               vertices = super.target.bone.vertices;
               index = super.target.indices[j] + 2;
               vertices[index] = (float)(vertices[index] + dz / distance * overlap * 0.5);
               super.target.bone.hit = true;
               other.bone.hit = true;
               break;
            }
         }
      }

   }

   /**
    * Rebuilds the frame as getMatrixData does (invW / 4096 is 1 / width) and maps each rest
    * position through it into the world positions that attach reads.
    */
   public final void update() {
      float originX = super.buffer.vertices[4];
      float originY = super.buffer.vertices[5];
      float originZ = super.buffer.vertices[6];
      float xAxisX = (super.buffer.vertices[14] - super.buffer.vertices[4]) * (this.invW / 4096.0F);
      float xAxisY = (super.buffer.vertices[15] - super.buffer.vertices[5]) * (this.invW / 4096.0F);
      float xAxisZ = (super.buffer.vertices[16] - super.buffer.vertices[6]) * (this.invW / 4096.0F);
      float yAxisX = (super.buffer.vertices[44] - super.buffer.vertices[4]) * (this.invH / 4096.0F);
      float yAxisY = (super.buffer.vertices[45] - super.buffer.vertices[5]) * (this.invH / 4096.0F);
      float yAxisZ = (super.buffer.vertices[46] - super.buffer.vertices[6]) * (this.invH / 4096.0F);
      float zAxisX = (super.buffer.vertices[34] - super.buffer.vertices[4]) * (this.invD / 4096.0F);
      float zAxisY = (super.buffer.vertices[35] - super.buffer.vertices[5]) * (this.invD / 4096.0F);
      float zAxisZ = (super.buffer.vertices[36] - super.buffer.vertices[6]) * (this.invD / 4096.0F);

      for(int i = 0; i < super.target.indices.length; ++i) {
         super.target.positions[3 * i] = super.target.restPositions[3 * i] * xAxisX + super.target.restPositions[3 * i + 1] * yAxisX + super.target.restPositions[3 * i + 2] * zAxisX + originX;
         super.target.positions[3 * i + 1] = super.target.restPositions[3 * i] * xAxisY + super.target.restPositions[3 * i + 1] * yAxisY + super.target.restPositions[3 * i + 2] * zAxisY + originY;
         super.target.positions[3 * i + 2] = super.target.restPositions[3 * i] * xAxisZ + super.target.restPositions[3 * i + 1] * yAxisZ + super.target.restPositions[3 * i + 2] * zAxisZ + originZ;
      }

      if (super.next != null) {
         super.next.update();
      }

   }
}
