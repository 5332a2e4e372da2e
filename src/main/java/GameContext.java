public interface GameContext {
    void run();
    boolean isDone();
}
