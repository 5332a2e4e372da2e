/*
 * Draws one uppercase text label in the current screen orientation, taking its string either
 * directly or from a Stage text table by index. Text is resolved, uppercased and measured in
 * enter, so update and the size getters depend on enter having run first.
 */
import javax.microedition.lcdui.Graphics;

public final class LabelItem2 extends Control {

    private Stage table;
    private int index;
    private String text;

    private int textX;
    private int textY;

    private int textWidth;
    private int textHeight;

    /**
     * Table-backed label: the text stays unset until enter looks it up by index.
     */
    public LabelItem2(Stage table, int index, Graphics g, GameContext entity) {
        super(entity);

        this.table = table;
        this.index = index;
    }

    public LabelItem2(String text, Graphics g, GameContext entity) {
        super(entity);

        // Index -1 marks a literal label, so enter skips the table lookup.
        this.index = -1;
        this.text = text;
    }

    public final void update() {
        // Style 1 for a marked label, 0 when the handler is enabled, 2 otherwise.
        if (this.marked) {
            TextManager.setCurrent(1);
        } else if (this.handler.isEnabled()) {
            TextManager.setCurrent(0);
        } else {
            TextManager.setCurrent(2);
        }

        // Orientations other than 0, 1 and 2 draw nothing but still run the base update.
        switch (Orientation.orientation) {
            case 0:
                TextManager.drawText(text, textX, textY);
                break;
            case 1:
                TextManager.drawTextTurnedLeft(text, textX, textY);
                break;
            case 2:
                TextManager.drawTextTurnedRight(text, textX, textY);
                break;
        }

        super.update();
    }

    public final boolean isEnabled() {
        return true;
    }

    public final int getHeight() {
        return textHeight;
    }

    public final int getWidth() {
        return textWidth;
    }

    public final int getX() {
        return textX;
    }

    public final int getY() {
        return textY;
    }

    public final void setX(int x) {
        textX = x;
    }

    public final void setY(int y) {
        textY = y;
    }

    public final void enter(Callback cb) {
        if (index != -1) {
            text = table.getText(index);
        }

        text = text.toUpperCase();

        textWidth = TextManager.measureText(text);
        textHeight = TextManager.getCurrentLineHeight();

        super.enter(cb);
    }
}
