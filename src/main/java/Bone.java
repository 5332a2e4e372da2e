public final class Bone {

   public Bone parent = null;
   public float[] vertices;
   public int count;
   public float length;
   public boolean visible;
   public boolean enabled;
   public boolean[] dirty;
   public boolean hidden = false;
   private LinkSolver[] children;

   public Bone(float[] vertices, float length, LinkSolver[] children) {
      this.children = children;
      this.vertices = vertices;
      this.length = length;
      this.count = vertices.length / 10;
      this.dirty = new boolean[this.count];
      this.enabled = true;
   }

   public final void reset() {
      for (int i = 0; i < this.count; ++i) {
         this.vertices[10 * i + 4] = this.vertices[10 * i + 7] = this.vertices[10 * i + 1];
         this.vertices[10 * i + 5] = this.vertices[10 * i + 8] = this.vertices[10 * i + 2];
         this.vertices[10 * i + 6] = this.vertices[10 * i + 9] = this.vertices[10 * i + 3];
         this.dirty[i] = false;
      }

      for (int i = 0; i < this.children.length; ++i) {
         this.children[i].computeLengths();
      }
   }

   public final void clear() {
      if (this.children != null) {
         for (int i = 0; i < this.children.length; ++i) {
            this.children[i].relax();
         }
      }
   }
}
