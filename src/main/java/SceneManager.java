/**
 * Holds the current scene. It stops the old scene before starting the new one, forwards key
 * presses to the current scene, and allows null for no scene.
 */
public final class SceneManager {

    public Scene scene = null;

    public CCMIDlet midlet;

    public SceneManager(CCMIDlet midlet) {
        this.midlet = midlet;
    }

    public final void setScene(Scene act) {
        if (scene != null) {
            scene.stop();
        }

        scene = act;

        if (scene != null) {
            scene.start();
        }

    }

    public final void quitApp() {
        this.midlet.quit();
    }

    public final void dispatchKey(int key) {
        if (scene != null) {
            scene.keyPressed(key);
        }
    }

}
