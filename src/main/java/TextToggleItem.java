/*
 * A menu item whose uppercase caption flips between two Stage table entries each time it is
 * selected, drawn in the current screen orientation. enter loads the caption for the current index
 * and measures it with font 0. select swaps the index and reloads the text without re-measuring,
 * so the reported size stays the one taken at enter.
 */
import javax.microedition.lcdui.Graphics;

public final class TextToggleItem extends Control {

    private Stage table;

    private int startIndex;
    private int altIndex;
    /**
     * Always equals startIndex or altIndex, starting at startIndex.
     */
    private int currentIndex;

    private String text;

    private int textX;
    private int textY;

    private int textWidth;
    private int textHeight;

    public TextToggleItem(Stage table, int startIndex, int altIndex, Graphics g,
            GameContext entity) {
        super(entity);

        this.table = table;

        this.startIndex = startIndex;
        this.currentIndex = startIndex;
        this.altIndex = altIndex;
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

    public final void select() {
        // The base selection runs before the flip. With start 3 and alt 7, successive selects show
        // entries 7, 3, 7; equal indices never change the text.
        super.select();

        if (currentIndex == startIndex) {
            currentIndex = altIndex;
        } else {
            currentIndex = startIndex;
        }

        text = table.getText(currentIndex);
        text = text.toUpperCase();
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
        text = table.getText(currentIndex);
        text = text.toUpperCase();

        // Measured with font 0 explicitly rather than with the style that is current.
        textWidth = TextManager.measureTextAt(text, 0);
        textHeight = TextManager.getLineHeight(0);

        super.enter(cb);
    }
}
