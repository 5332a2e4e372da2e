/**
 * Widget with a kind code and optional GameContext whose run method syncShape calls when present.
 */
public abstract class Entity extends Widget {
   public short kind;
   public GameContext shape;

   public Entity(GameContext shape, short kind) {
      this.shape = shape;
      this.kind = kind;
   }

   public final void syncShape() {
      if (this.shape != null) {
         this.shape.run();
      }

   }
}
