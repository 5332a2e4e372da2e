/**
 * Declares a run action together with a queryable enabled flag.
 */
public interface GameContext {
    void run();
    boolean isEnabled();
}
