/*
 * Draws a pair of soft-key captions, rotated to follow the screen orientation. The left caption
 * sits at the anchor and the right one is mirrored against the far edge of the clip. Sizes come
 * from enter: the span stretches across the clip less the margins, and the line height comes from
 * the current font. The right caption's position is re-measured on each update, so the public
 * labels can be swapped at any time.
 */
import javax.microedition.lcdui.Graphics;

public final class SoftKeyBar extends Control {

    public String leftLabel;
    public String rightLabel;

    private Graphics graphics;

    private int x;
    private int y;
    private int span;
    private int lineHeight;

    private int margin;

    /**
     * visible starts true and backs isEnabled; isReady also needs active.
     */
    private boolean visible;
    private boolean active;

    public SoftKeyBar(String leftLabel, String rightLabel, int margin, Graphics graphics, GameContext handler) {
        super(handler);
        this.leftLabel = leftLabel;
        this.rightLabel = rightLabel;
        this.margin = margin;
        this.graphics = graphics;
        this.visible = true;
    }

    public final void update() {
        if (this.marked) {
            TextManager.setCurrent(1);
        } else if (this.handler.isEnabled()) {
            TextManager.setCurrent(0);
        } else {
            TextManager.setCurrent(2);
        }

        switch (Orientation.orientation) {
            case 0:
                TextManager.drawText(leftLabel, x, y);
                // Right-aligns by reflecting x: a clip width of 240, x of 4 and a caption 40 wide
                // put it at 196.
                TextManager.drawText(rightLabel,
                        graphics.getClipWidth() - x
                        - TextManager.measureText(rightLabel), y);
                break;

            case 1:
                TextManager.drawTextTurnedLeft(leftLabel, x, y);
                TextManager.drawTextTurnedLeft(rightLabel, x,
                        graphics.getClipHeight() - y
                        - TextManager.measureText(rightLabel));
                break;

            case 2:
                TextManager.drawTextTurnedRight(leftLabel, x, y);
                // Unlike the turned-left case, the caption width is added here: clip height 320, y
                // 4 and width 40 give 356.
                TextManager.drawTextTurnedRight(rightLabel, x,
                        graphics.getClipHeight() - y
                        + TextManager.measureText(rightLabel));
                break;
        }

        super.update();
    }

    public final int getHeight() {
        return lineHeight;
    }

    public final int getWidth() {
        return span;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final boolean isEnabled() {
        return visible;
    }

    public final boolean isReady() {
        if (visible && active) {
            return true;
        } else {
            return false;
        }
    }

    public final void enter(Callback cb) {
        // The span is picked by RollState.rollMode, not Orientation: clip width 240, margin 5 and
        // a digit 6 wide give 236; other modes keep the previous span.
        switch (RollState.rollMode) {
            case 0:
                span = graphics.getClipWidth() - 2 * margin
                        + TextManager.measureText("9");
                break;

            case 1:
            case 2:
                span = graphics.getClipHeight() - 2 * margin
                        + TextManager.measureText("9");
                break;
        }

        lineHeight = TextManager.getCurrentLineHeight();

        super.enter(cb);
    }
}
