import javax.microedition.lcdui.game.GameCanvas;

public final class Callback {

    // The text box the page scrolls, if it has one (TextBox.enter puts itself here)
    public TextBox owner;

    // The slide-out has ended
    public boolean finished;

    private Widget root;
    private Control focus;
    private boolean shown;
    private boolean paused;

    public Callback(Widget root) {
        this.root = root;
    }

    // Enters the page's root widget and focuses its first choosable control
    public final void show() {
        // Cleared before the root is entered, so that only a text box entered now can take the
        // arrows.
        this.owner = null;
        this.finished = false;
        this.root.enter(this);
        // Null when nothing on the page can be chosen; then the arrows only scroll and FIRE does
        // nothing.
        this.focus = this.root.focusNext();
        this.shown = true;
    }

    public final void update() {
        this.root.update();
    }

    // Starts the slide-out
    public final void hide() {
        this.shown = false;
        this.root.exit(this);
    }

    public final void keyPressed(short key) {
        // Keys are dropped once the slide-out has started and while paused.
        if (!this.shown || this.paused) {
            return;
        }

        if ((key & (GameManager.upKey | GameManager.downKey)) != 0) {
            // When up and down are both held, up wins.
            boolean up = (key & GameManager.upKey) != 0;
            // A page with a text box scrolls it, and the focus never moves.
            if (this.owner != null) {
                if (up) {
                    this.owner.scrollUp();
                } else {
                    this.owner.scrollDown();
                }
            } else if (this.focus != null) {
                Control next = up ? this.focus.focusPrevious() : this.focus.focusNext();
                if (next != null) {
                    this.focus = next;
                } else {
                    // no other row can be chosen: the focus stays
                    this.focus.mark();
                }
            }
        }

        // FIRE or the left soft key choose
        if ((key & (GameCanvas.FIRE_PRESSED | 16384)) != 0 && this.focus != null) {
            this.focus.select();
        }
    }

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;
    }

    public final void onEnter() {
    }

    public final void onExit() {
    }

    // The slide-in starts
    public final void begin() {
        this.finished = false;
    }

    // The slide-out has ended
    public final void finish() {
        this.finished = true;
    }
}
