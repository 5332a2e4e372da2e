/*
 * Shows the chosen stage before the race. start reads its name, lap count and best time once, and
 * keyPressed redraws them over the title picture on every frame. FIRE or the left soft key goes on
 * to scenes[1], and the right soft key goes to scenes[2].
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class TitleScene extends Scene {

    public static final int TEXT_LAPS = 22;
    public static final int TEXT_BEST = 23;
    public static final int TEXT_HINT = 24;

    private Image picture;
    private String name;
    private String laps;
    private String best;

    public final void start() {
        this.ignoreHeldKeys();
        int stage = GameManager.lastStage;
        Stage table = GameManager.texts;
        this.picture = ImageUtil.loadImage("/content/interface/title.png");
        this.name = table.getText(MenuScene.TEXT_STAGE_NAME + stage);
        // Reads the stage file just for its lap count.
        this.laps = table.getText(TEXT_LAPS) + " " + StageScene.readLaps(stage);
        this.best = table.getText(TEXT_BEST) + " " + (GameManager.bestTimes[stage] > 0
                ? formatTime(GameManager.bestTimes[stage]) : table.getText(MenuScene.TEXT_NO_TIME));
    }

    public final void stop() {
        // Clearing the reference lets the picture be collected; keyPressed skips drawing it while
        // it is null.
        this.picture = null;
    }

    public final void pause() {
    }

    public final void resume() {
    }

    public final void keyPressed(int keyStates) {
        int pressed = this.pressedKeys(keyStates);

        Graphics g = GameManager.graphics;
        g.setColor(0);
        g.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
        if (this.picture != null) {
            g.drawImage(this.picture, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        int line = TextManager.getLineHeight(0) + ImageUtil.scaleHeight(4);
        int x = ImageUtil.scaleWidth(12);
        int y = ImageUtil.scaleHeight(40);
        TextManager.setCurrent(1);
        drawText(this.name.toUpperCase(), x, y);
        TextManager.setCurrent(0);
        drawText(this.laps.toUpperCase(), x, y + 2 * line);
        drawText(this.best.toUpperCase(), x, y + 3 * line);
        TextManager.setCurrent(2);
        drawText(GameManager.texts.getText(TEXT_HINT), x, y + 5 * line);

        // The screen is drawn before the keys are checked, so the frame that leaves is still drawn
        // in full.
        if ((pressed & (GameCanvas.FIRE_PRESSED | 16384)) != 0) {
            GameManager.sceneManager.setScene(GameManager.scenes[1]);
        } else if ((pressed & 8192) != 0) {
            GameManager.sceneManager.setScene(GameManager.scenes[2]);
        }
    }
}
