public final class GestureTracker {

   private int[] sequence;
   private int index;
   private int remaining;
   public int total;


   public GestureTracker(int[] sequence, int totalCount) {
      this.sequence = sequence;
      this.remaining = totalCount;
      this.total = totalCount;
      this.index = 1;
   }

   public final boolean isComplete() {
      return this.remaining == 0;
   }

   public final void matchInput(int inputX, int inputY) {
      if (Math.abs(inputX - this.sequence[2 * this.index]) < 1000 && Math.abs(inputY - this.sequence[2 * this.index + 1]) < 1000) {
         if (this.index == 0) {
            --this.remaining;
         }

         ++this.index;
         if (this.index > 2) {
            this.index = 0;
         }

      }
   }

   public final int getNextCheckpoint() {
      return this.index;
   }

   public final int getProgress() {
      return Math.min(this.total - this.remaining + 1, this.total);
   }
}
