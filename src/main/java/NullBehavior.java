/**
 * A handler that is always disabled and whose run does nothing.
 */
public final class NullBehavior implements GameContext {

    public final boolean isEnabled() {
        return false;
    }

    public final void run() {
        return;
    }

}
