/**
 * Holds distance links between particles of one Bone and pulls each pair back toward its rest
 * distance. links stores pairs of particle offsets into the Bone's vertex array. computeLengths
 * records each pair's squared distance from the local positions at +1..+3, and relax then corrects
 * the world positions at +4..+6, scaling each end's move by the weight stored at the particle's
 * own offset.
 */
public final class LinkSolver {
   private Bone particles;
   private int[] links;
   // Squared rest lengths of the links
   private float[] restLengths;
   private int linkCount;

   public LinkSolver(Bone particles, int[] links) {
      this.particles = particles;
      this.links = links;
      // There are two entries per link, so an odd trailing entry is ignored.
      this.linkCount = links.length / 2;
      this.restLengths = new float[this.linkCount];
   }

   public final void computeLengths() {
      for(int i = 0; i < this.linkCount; ++i) {
         float dx = this.particles.vertices[this.links[2 * i] + 1] - this.particles.vertices[this.links[2 * i + 1] + 1];
         float dy = this.particles.vertices[this.links[2 * i] + 2] - this.particles.vertices[this.links[2 * i + 1] + 2];
         float dz = this.particles.vertices[this.links[2 * i] + 3] - this.particles.vertices[this.links[2 * i + 1] + 3];
         // Only the square is kept, since relax compares it with squared distances and needs no
         // square root.
         this.restLengths[i] = (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
         this.restLengths[i] *= this.restLengths[i];
      }

   }

   /**
    * Uses r² / (d² + r²) - 0.5, which is 0 at rest length, negative when stretched and positive
    * when compressed; for example, r² = 4 and d² = 12 give -0.25, which moves both ends toward
    * each other. The value is divided by the pair's mean weight. Positions change in place, so
    * later links see earlier corrections and the order of links matters.
    */
   public final void relax() {
      int pair = 0;

      for(int i = 0; i < this.linkCount; ++i) {
         float dx = this.particles.vertices[this.links[pair + 1] + 4] - this.particles.vertices[this.links[pair] + 4];
         float dy = this.particles.vertices[this.links[pair + 1] + 5] - this.particles.vertices[this.links[pair] + 5];
         float dz = this.particles.vertices[this.links[pair + 1] + 6] - this.particles.vertices[this.links[pair] + 6];
         float correction = this.restLengths[i] / (dx * dx + dy * dy + dz * dz + this.restLengths[i]) - 0.5F;
         correction /= (this.particles.vertices[this.links[pair]] + this.particles.vertices[this.links[pair + 1]]) * 0.5F;
         this.particles.vertices[this.links[pair] + 4] -= correction * dx * this.particles.vertices[this.links[pair]];
         this.particles.vertices[this.links[pair] + 5] -= correction * dy * this.particles.vertices[this.links[pair]];
         this.particles.vertices[this.links[pair] + 6] -= correction * dz * this.particles.vertices[this.links[pair]];
         this.particles.vertices[this.links[pair + 1] + 4] += correction * dx * this.particles.vertices[this.links[pair + 1]];
         this.particles.vertices[this.links[pair + 1] + 5] += correction * dy * this.particles.vertices[this.links[pair + 1]];
         this.particles.vertices[this.links[pair + 1] + 6] += correction * dz * this.particles.vertices[this.links[pair + 1]];
         pair += 2;
      }

   }
}
