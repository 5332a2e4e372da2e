public abstract class Scene {

    // The key bits held on the last frame: a scene acts on a key when its bit turns on
    private int heldKeys = -1;

    public abstract void start();

    public abstract void stop();

    public abstract void keyPressed(int keyStates);

    public abstract void pause();

    public abstract void resume();

    public final int pressedKeys(int keyStates) {
        // A bit counts only on the frame it turns on, so holding a key gives a single press.
        int pressed = keyStates & ~this.heldKeys;
        this.heldKeys = keyStates;
        return pressed;
    }

    public final void ignoreHeldKeys() {
        this.heldKeys = -1;
    }

    // A time in milliseconds as mm:ss:cc
    public static final String formatTime(long time) {
        // 83456 ms gives 01:23:45: 1 minute, 83 % 60 = 23 seconds and 8345 % 100 = 45 hundredths.
        // From 100 minutes on, the minutes take three digits.
        long minutes = time / 60000;
        long seconds = time / 1000 % 60;
        long hundredths = time / 10 % 100;
        return (minutes < 10 ? "0" : "") + minutes + (seconds < 10 ? ":0" : ":") + seconds
                + (hundredths < 10 ? ":0" : ":") + hundredths;
    }

    // Draws a text at (x, y) of the upright screen, turned with the orientation in force
    public static final void drawText(String text, int x, int y) {
        switch (Orientation.orientation) {
            case 0:
                TextManager.drawText(text, x, y);
                break;
            case 1:
                // Orientation 1 maps the upright y onto the screen's x, counted from the right
                // edge and less one line, and the upright x onto y.
                TextManager.drawTextTurnedLeft(text, GameManager.screenWidth - y - TextManager.getCurrentLineHeight(), x);
                break;
            case 2:
                TextManager.drawTextTurnedRight(text, y, GameManager.screenHeight - x);
        }
    }
}
