/**
 * Keeps a growable array of Callback screens and forwards show, update, pause, resume, hide and
 * key calls to the one at currentScreen. push appends screens, and advance updates the current
 * screen and, once its finished flag is set, shows the pending screen and makes it current.
 * setPending picks that next index. Every call does nothing until at least one screen is pushed.
 */
public final class Orientation {

    public static short orientation;

    private Callback[] screens;

    public int currentScreen;
    /**
     * Defaults to 0, so a finished screen hands over to the first pushed screen unless setPending
     * chose another.
     */
    private int pendingScreen;

    public Orientation() {
        this.screens = null;

        this.currentScreen = 0;
        this.pendingScreen = 0;
    }

    /**
     * Shows index 0 but leaves currentScreen unchanged.
     */
    public final void showFirst() {
        if (this.screens != null) {
            this.screens[0].show();
        }
    }

    public final void advance() {
        if (this.screens != null
                && this.currentScreen < screens.length) {
            this.screens[currentScreen].update();

            if (this.screens[currentScreen].finished) {
                this.screens[pendingScreen].show();
                this.currentScreen = this.pendingScreen;
            }
        }
    }

    public final void push(Callback screen) {
        if (this.screens == null) {
            this.screens = new Callback[1];
            this.screens[0] = screen;
        } else {
            // Copies into an array one slot longer; with two screens the new one lands at index 2,
            // so its index equals the count before pushing.
            Callback[] screens = new Callback[this.screens.length + 1];

            for (int i = 0; i < this.screens.length; i++) {
                screens[i] = this.screens[i];
            }

            screens[this.screens.length] = screen;
            this.screens = screens;
        }
    }

    public final void pauseCurrent() {
        if (this.screens != null
                && this.currentScreen < screens.length) {
            this.screens[currentScreen].pause();
        }
    }

    public final void resumeCurrent() {
        if (this.screens != null
                && this.currentScreen < screens.length) {
            this.screens[currentScreen].resume();
        }
    }

    public final void hideCurrent() {
        if (this.screens != null
                && this.currentScreen < screens.length) {
            this.screens[currentScreen].hide();
        }
    }

    public final void keyPressed(short key) {
        if (this.screens != null
                && this.currentScreen < screens.length) {
            this.screens[currentScreen].keyPressed(key);
        }
    }

    public final void setPending(int screen) {
        // An out-of-range index resets the pending screen to 0 rather than keeping the previous
        // choice.
        if (this.screens != null
                && screen < screens.length) {
            this.pendingScreen = screen;
        } else {
            this.pendingScreen = 0;
        }
    }

    public final void switchTo(int screen) {
        // An out-of-range index is ignored, so the current screen stays as it was.
        if (this.screens != null
                && screen < screens.length) {
            this.currentScreen = screen;
            this.screens[currentScreen].show();
        }
    }
}
