public final class NullBehavior implements GameContext {

    public final boolean isDone() {
        return false;
    }

    public final void run() {
        return;
    }

}
