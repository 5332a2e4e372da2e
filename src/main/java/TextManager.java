/*
 * Keeps a static list of FontRenderer slots that share one Graphics, plus a current slot that the
 * draw and measure calls use. setGraphics must be called before addFont, which appends a slot by
 * copying into an array one longer. The per-slot setters ignore indices outside the list and the
 * index-taking getters return 0 for them, while the current-slot calls do no check.
 */
import javax.microedition.lcdui.Graphics;

public final class TextManager {
   private static FontRenderer[] fonts;
   private static Graphics graphics;
   private static int current;

   public static final void setGraphics(Graphics graphics) {
      TextManager.graphics = graphics;
   }

   /**
    * Without a Graphics the font is not added, so fonts added later get lower indices.
    */
   public static final void addFont(String path) {
      if (graphics != null) {
         if (fonts == null) {
            fonts = new FontRenderer[1];
            fonts[0] = new FontRenderer(path, graphics);
         } else {
            FontRenderer[] grown = new FontRenderer[fonts.length + 1];
            System.arraycopy(fonts, 0, grown, 0, fonts.length);
            grown[fonts.length] = new FontRenderer(path, graphics);
            fonts = grown;
         }
      }
   }

   /**
    * An out-of-range index leaves the current slot unchanged; current starts at 0, so the first
    * font added is the default.
    */
   public static final void setCurrent(int index) {
      if (index >= 0 && index < fonts.length) {
         current = index;
      }
   }

   /**
    * Needs at least one font added and current in range.
    */
   public static final void drawText(String text, int x, int y) {
      fonts[current].draw(text, x, y);
   }

   public static final void drawTextTurnedLeft(String text, int x, int y) {
      fonts[current].drawTurnedLeft(text, x, y);
   }

   public static final void drawTextTurnedRight(String text, int x, int y) {
      fonts[current].drawTurnedRight(text, x, y);
   }

   public static final void setColor(int color, int index) {
      if (index >= 0 && index < fonts.length) {
         fonts[index].setColor(color);
      }
   }

   public static final int measureText(String text) {
      return fonts[current].measure(text);
   }

   public static final int measureTextAt(String text, int index) {
      return index >= 0 && index < fonts.length ? fonts[index].measure(text) : 0;
   }

   public static final void setSpacing(int spacing, int index) {
      if (index >= 0 && index < fonts.length) {
         fonts[index].spacing = spacing;
      }
   }

   public static final int getLineHeight(int index) {
      return index >= 0 && index < fonts.length ? fonts[index].lineHeight : 0;
   }

   public static final int getCurrentLineHeight() {
      return fonts[current].lineHeight;
   }

   public static final void setLineHeight(int lineHeight, int index) {
      if (index >= 0 && index < fonts.length) {
         fonts[index].lineHeight = lineHeight;
      }
   }
}
