/*
 * Draws a one-line menu entry with a title at one end and a value aligned to the opposite edge,
 * either upright or turned sideways. update picks a text style from the marked and handler states,
 * draws both strings and then defers to Control.update. enter uppercases the text and sizes the
 * item from the clip area and the current line height before calling Control.enter. setText
 * uppercases the strings and shortens the title with an ellipsis so it leaves room for a value as
 * wide as 99:99:99; setX and setY rerun it when the position changes.
 */
import javax.microedition.lcdui.Graphics;

public final class LabelItem extends Control {

   private boolean visible;
   private int x;
   private int y;
   private int width;
   private int height;
   private String title;
   private String value;
   private Graphics graphics;
   private int margin;

   public LabelItem(String title, String value, int margin, Graphics graphics, GameContext handler) {
      super(handler);
      this.graphics = graphics;
      this.title = title;
      this.value = value;
      this.visible = true;
      this.margin = margin;
   }

   public final void update() {
      // Text style 1 marks the selected entry, 0 is used while the handler is enabled, and 2
      // otherwise.
      if (super.marked) {
         TextManager.setCurrent(1);
      } else if (super.handler.isEnabled()) {
         TextManager.setCurrent(0);
      } else {
         TextManager.setCurrent(2);
      }

      switch (Orientation.orientation) {
         case 0:
            TextManager.drawText(this.title, this.x, this.y);
            // Right-aligns the value so its gap to the edge equals the title's left gap: clip
            // width 176, x 8 and value width 40 put the value at 128.
            TextManager.drawText(this.value, this.graphics.getClipWidth() - this.x - TextManager.measureText(this.value), this.y);
            break;
         case 1:
            TextManager.drawTextTurnedLeft(this.title, this.x, this.y);
            // Turned sideways, the text runs along y, so the clip height takes the place of the
            // width.
            TextManager.drawTextTurnedLeft(this.value, this.x, this.graphics.getClipHeight() - this.y - TextManager.measureText(this.value));
            break;
         case 2:
            TextManager.drawTextTurnedRight(this.title, this.x, this.y);
            TextManager.drawTextTurnedRight(this.value, this.x, this.graphics.getClipHeight() - this.y + TextManager.measureText(this.value));
      }

      super.update();
   }

   public final boolean isEnabled() {
      return this.visible;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   public final void setX(int x) {
      // Only a changed x in roll mode 0 reruns setText, which truncates the title again; otherwise
      // the coordinate is only stored.
      if (this.x != x && RollState.rollMode == 0) {
         this.x = x;
         this.setText(this.title, this.value);
         return;
      }

      this.x = x;
   }

   public final void setY(int y) {
      // The sideways roll modes measure along y, so there a changed y is what triggers setText.
      if (this.y != y && (RollState.rollMode == 1 || RollState.rollMode == 2)) {
         this.y = y;
         this.setText(this.title, this.value);
         return;
      }

      this.y = y;
   }

   public final void enter(Callback callback) {
      this.title = this.title.toUpperCase();
      this.value = this.value.toUpperCase();
      switch (RollState.rollMode) {
         case 0:
            // The width spans the clip along the text direction, less one margin on each side.
            this.width = this.graphics.getClipWidth() - 2 * this.margin;
            break;
         case 1:
         case 2:
            this.width = this.graphics.getClipHeight() - 2 * this.margin;
      }

      // Uses the line height of whichever text style is current at this moment.
      this.height = TextManager.getCurrentLineHeight();
      super.enter(callback);
   }

   public final void setText(String _title, String _value) {
      this.title = _title;
      this.value = _value;
      this.title = this.title.toUpperCase();
      this.value = this.value.toUpperCase();
      int currentTitleLength = TextManager.measureText(this.title);
      int maxTitleLength = 0;
      switch (RollState.rollMode) {
         case 0:
            // Width left for the title after reserving space for the widest expected value, two
            // spaces and both margins.
            maxTitleLength = this.graphics.getClipWidth() - TextManager.measureText("99:99:99") - 2 * this.margin - TextManager.measureText("  ");
            break;
         case 1:
            maxTitleLength = this.graphics.getClipHeight() - TextManager.measureText("99:99:99") - 2 * this.margin - TextManager.measureText("  ");
            break;
         case 2:
            maxTitleLength = this.graphics.getClipHeight() - TextManager.measureText("99:99:99") - 2 * this.margin - TextManager.measureText("  ");
      }

      // shorten the title and add an ellipsis until it fits
      while (currentTitleLength > maxTitleLength) {
         // Each pass drops one character and measures the result with the ellipsis added; the
         // ellipsis is appended once that is strictly narrower than the limit, which ends the
         // loop.
         this.title = this.title.substring(0, this.title.length() - 1);
         currentTitleLength = TextManager.measureText(this.title + "...");
         if (currentTitleLength < maxTitleLength) {
            this.title = this.title + "...";
         }
      }

   }
}
