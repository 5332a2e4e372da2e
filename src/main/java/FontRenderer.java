/*
 * Draws text from a bitmap font. The constructor loads one strip picture, reads its pixels once
 * and gives each glyph a width from its opaque columns. setColor rebuilds the picture from those
 * kept pixels, and measure and the drawing methods advance the pen by the same per-glyph width
 * plus spacing. Lower-case letters use their upper-case glyph, and characters outside the strip
 * use the first glyph.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class FontRenderer {

    // The glyph picture holds the characters from ' ' to '_' side by side, each in a cell of the same width
    private static final char FIRST = ' ';
    private static final int COUNT = 64;

    private Graphics graphics;
    private int[] pixels;
    private Image glyphs;
    private int cellWidth;
    private int cellHeight;
    private int[] widths;

    // Pixels between glyphs
    public int spacing;

    public int lineHeight;

    public FontRenderer(String path, Graphics g) {
        this.graphics = g;
        this.glyphs = ImageUtil.loadDescrambledImage(path);
        // Each of the 64 cells is the strip's width divided by 64: a strip 512 pixels wide gives
        // 8-pixel cells.
        this.cellWidth = this.glyphs.getWidth() / COUNT;
        this.cellHeight = this.glyphs.getHeight();
        this.lineHeight = this.cellHeight;
        this.pixels = new int[this.glyphs.getWidth() * this.cellHeight];
        this.glyphs.getRGB(this.pixels, 0, this.glyphs.getWidth(), 0, 0, this.glyphs.getWidth(), this.cellHeight);
        this.widths = new int[COUNT];

        // A glyph is as wide as its rightmost drawn column; the space is half a cell
        for (int c = 0; c < COUNT; ++c) {
            // Every glyph is at least half a cell wide, so a blank cell still moves the pen. With
            // 8-pixel cells, a glyph whose rightmost opaque pixel is in column 5 gets width 6, and
            // an empty one gets 4.
            this.widths[c] = this.cellWidth / 2;
            for (int x = 0; x < this.cellWidth; ++x) {
                for (int y = 0; y < this.cellHeight; ++y) {
                    if ((this.pixels[y * this.glyphs.getWidth() + c * this.cellWidth + x] & 0xFF000000) != 0) {
                        this.widths[c] = Math.max(this.widths[c], x + 1);
                    }
                }
            }
        }
    }

    // Tints the glyphs, keeping their alpha
    public final void setColor(int rgb) {
        // Starts from the pixels read at construction, not from the current picture, so tints
        // never stack and the original alpha decides each pixel's transparency.
        int[] tinted = new int[this.pixels.length];
        for (int i = 0; i < tinted.length; ++i) {
            tinted[i] = (this.pixels[i] & 0xFF000000) | (rgb & 0xFFFFFF);
        }
        this.glyphs = Image.createRGBImage(tinted, this.glyphs.getWidth(), this.cellHeight, true);
    }

    public final int measure(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); ++i) {
            // Spacing is added after every glyph, the last one included, so the result matches how
            // far draw moves the pen rather than the ink's width.
            width += this.widths[this.glyph(text.charAt(i))] + this.spacing;
        }
        return width;
    }

    // Left to right (orientation 0)
    public final void draw(String text, int x, int y) {
        this.draw(text, x, y, Sprite.TRANS_NONE);
    }

    // Turned a quarter turn, top to bottom (orientation 1)
    public final void drawTurnedLeft(String text, int x, int y) {
        this.draw(text, x, y, Sprite.TRANS_ROT90);
    }

    // Turned the other way, bottom to top (orientation 2)
    public final void drawTurnedRight(String text, int x, int y) {
        this.draw(text, x, y, Sprite.TRANS_ROT270);
    }

    private void draw(String text, int x, int y, int transform) {
        for (int i = 0; i < text.length(); ++i) {
            int c = this.glyph(text.charAt(i));
            int w = this.widths[c];
            switch (transform) {
                case Sprite.TRANS_NONE:
                    this.graphics.drawRegion(this.glyphs, c * this.cellWidth, 0, w, this.cellHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
                    x += w + this.spacing;
                    break;
                case Sprite.TRANS_ROT90:
                    this.graphics.drawRegion(this.glyphs, c * this.cellWidth, 0, w, this.cellHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
                    y += w + this.spacing;
                    break;
                case Sprite.TRANS_ROT270:
                    // The text runs upward, so the pen first moves up by the glyph's width to
                    // place the turned region above the previous pen position, then moves up again
                    // by the spacing.
                    y -= w;
                    this.graphics.drawRegion(this.glyphs, c * this.cellWidth, 0, w, this.cellHeight, transform, x, y, Graphics.TOP | Graphics.LEFT);
                    y -= this.spacing;
            }
        }
    }

    private int glyph(char c) {
        c = Character.toUpperCase(c);
        // After upper-casing, a character from 32 to 95 maps to cell c - 32; any other character
        // falls back to cell 0.
        return c >= FIRST && c < FIRST + COUNT ? c - FIRST : 0;
    }
}
