public final class NullBehavior implements GameContext {

    public final boolean isActive() {
        return false;
    }

    public final void update() {
        return;
    }

}
