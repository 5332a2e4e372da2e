/** The keys of GameScreen, and the frames a test plays once the game's loop is held. */
final class Phone {

    /**
     * Each key is one bit, so keys held together are ORed, as in UP | LEFT.
     */
    static final int UP = 2;
    static final int LEFT = 4;
    static final int RIGHT = 32;
    static final int DOWN = 64;
    static final int FIRE = 256;
    static final int RIGHT_SOFT = 8192;
    static final int LEFT_SOFT = 16384;
    static final int ZERO = 131072;

    /** Waits until the game's loop shows GameScreen, then ends the loop (pauseApp): the test plays the frames. */
    static synchronized void hold() throws Exception {
        waitShown();
        // Only the first hold in this JVM pauses the MIDlet; later test classes find the loop
        // already ended.
        if (!held) {
            GameManager.sceneManager.midlet.pauseApp();
            held = true;
        }
    }

    static void waitShown() throws InterruptedException {
        // Gives up after 20 s without failing, and the caller's asserts then report what is shown.
        long end = System.currentTimeMillis() + 20000;
        while (!(DisplayHolder.display.getCurrent() instanceof GameScreen && DisplayHolder.display.getCurrent().isShown())
                && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
    }

    private static boolean held;

    static void frame(int keys) {
        GameManager.sceneManager.dispatchKey(keys);
    }

    static void frames(int count) {
        for (int i = 0; i < count; ++i) {
            frame(0);
        }
    }

    /** A key pressed for a frame and let go, then the frames a page needs to slide. */
    static void press(int key) {
        frame(key);
        // Twenty idle frames let a page slide finish before the test looks at it.
        frames(20);
    }

    /** Frames at the pace of the race, the keys held. */
    static void race(int keys, int count) throws InterruptedException {
        for (int i = 0; i < count; ++i) {
            // Real time passes between frames, so the race clock moves as in play.
            Thread.sleep(21);
            frame(keys);
        }
    }

    static Scene scene() {
        return GameManager.sceneManager.scene;
    }

    static void show(int scene) {
        GameManager.sceneManager.setScene(GameManager.scenes[scene]);
        frames(20);
    }

    /** A private field of the game's object, read as the test needs it. */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField sees only fields declared by the owner's own class, not inherited ones.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
