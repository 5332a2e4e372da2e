import javax.microedition.lcdui.Graphics;

public final class TextManager {
   private static FontRenderer[] fonts;
   private static Graphics graphics;
   private static int current;

   public static final void setGraphics(Graphics graphics) {
      TextManager.graphics = graphics;
   }

   public static final void addFont(String path) {
      if (graphics != null) {
         FontRenderer[] grown;
         if (fonts == null) {
            fonts = new FontRenderer[1];
            (grown = fonts)[0] = new FontRenderer(path, graphics);
         } else {
            grown = new FontRenderer[fonts.length + 1];
            System.arraycopy(fonts, 0, grown, 0, fonts.length);
            grown[fonts.length] = new FontRenderer(path, graphics);
            fonts = grown;
         }
      }
   }

   public static final void setCurrent(int index) {
      if (index >= 0 && index < fonts.length) {
         current = index;
      }
   }

   public static final void drawText(String text, int x, int y) {
      fonts[current].draw(text, x, y);
   }

   public static final void drawTextAlt(String text, int x, int y) {
      fonts[current].drawAlt(text, x, y);
   }

   public static final void drawTextCentered(String text, int x, int y) {
      fonts[current].drawCentered(text, x, y);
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

   public static final int getLength(int index) {
      return index >= 0 && index < fonts.length ? fonts[index].length : 0;
   }

   public static final int getCurrentLength() {
      return fonts[current].length;
   }

   public static final void setLength(int length, int index) {
      if (index >= 0 && index < fonts.length) {
         fonts[index].length = length;
      }
   }
}
