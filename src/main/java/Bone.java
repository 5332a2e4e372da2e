/**
 * Holds a flat float array of vertex records, ten floats each, plus a grounded flag per record and
 * an array of link solvers. reset makes each record's two trailing triples equal to its first
 * triple and recomputes the link lengths, while relax gives each link one relaxation pass. The
 * next field lets bones be chained into a singly linked list.
 */
public final class Bone {

   public Bone next = null;
   public float[] vertices;
   public int count;
   public float friction;
   public boolean hit;
   public boolean enabled;
   public boolean[] grounded;
   public boolean hidden = false;
   private LinkSolver[] links;

   public Bone(float[] vertices, float friction, LinkSolver[] links) {
      this.links = links;
      this.vertices = vertices;
      this.friction = friction;
      // Trailing floats that don't fill a whole record are ignored, so 25 floats give count 2.
      this.count = vertices.length / 10;
      this.grounded = new boolean[this.count];
      this.enabled = true;
   }

   public final void reset() {
      for (int i = 0; i < this.count; ++i) {
         // Floats 4..6 and 7..9 of record i both take the values of floats 1..3, so both copies
         // start out equal; float 0 is left untouched.
         this.vertices[10 * i + 4] = this.vertices[10 * i + 7] = this.vertices[10 * i + 1];
         this.vertices[10 * i + 5] = this.vertices[10 * i + 8] = this.vertices[10 * i + 2];
         this.vertices[10 * i + 6] = this.vertices[10 * i + 9] = this.vertices[10 * i + 3];
         this.grounded[i] = false;
      }

      for (int i = 0; i < this.links.length; ++i) {
         this.links[i].computeLengths();
      }
   }

   public final void relax() {
      if (this.links != null) {
         for (int i = 0; i < this.links.length; ++i) {
            this.links[i].relax();
         }
      }
   }
}
