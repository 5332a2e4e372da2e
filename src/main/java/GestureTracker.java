/**
 * Counts laps by requiring positions to pass three checkpoints in order; their x,z pairs sit flat
 * in the checkpoints array. passAt advances only when the point lies within 1000 units of the
 * expected checkpoint on both axes, starting at checkpoint 1. Each arrival back at checkpoint 0
 * uses up one lap, and isComplete reports when none are left.
 */
public final class GestureTracker {

   private int[] checkpoints;
   private int nextCheckpoint;
   private int lapsLeft;
   public int laps;


   public GestureTracker(int[] checkpoints, int laps) {
      this.checkpoints = checkpoints;
      this.lapsLeft = laps;
      this.laps = laps;
      this.nextCheckpoint = 1;
   }

   public final boolean isComplete() {
      return this.lapsLeft == 0;
   }

   public final void passAt(int x, int z) {
      if (Math.abs(x - this.checkpoints[2 * this.nextCheckpoint]) < 1000 && Math.abs(z - this.checkpoints[2 * this.nextCheckpoint + 1]) < 1000) {
         if (this.nextCheckpoint == 0) {
            --this.lapsLeft;
         }

         ++this.nextCheckpoint;
         if (this.nextCheckpoint > 2) {
            this.nextCheckpoint = 0;
         }

      }
   }

   public final int getNextCheckpoint() {
      return this.nextCheckpoint;
   }

   public final int getProgress() {
      // Current lap, counted from 1 and capped: with 3 laps, lapsLeft 3 gives 1 and lapsLeft 0
      // gives 3.
      return Math.min(this.laps - this.lapsLeft + 1, this.laps);
   }
}
