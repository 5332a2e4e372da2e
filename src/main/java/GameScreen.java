/*
 * Runs the MIDP game canvas. The constructor calls GameManager.load, reads the texts, creates the
 * shared graphics, 3D, sound, text and scene objects on GameManager, and opens the scene in slot
 * 2. Key events keep a bitmask of extra keys in heldKeys; pollKeys merges it with the canvas's own
 * key states, and render passes that snapshot to the scene manager before flushing the off-screen
 * buffer. hideNotify and showNotify pause and resume the current scene.
 */
import com.mascotcapsule.micro3d.v3.Effect3D;
import com.mascotcapsule.micro3d.v3.Graphics3D;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.GameCanvas;

public final class GameScreen extends GameCanvas {
   private CCMIDlet midlet;
   private int keyStates;
   private int heldKeys;

   public GameScreen(CCMIDlet midlet) {
      // Passing false keeps key events enabled, so keyPressed and keyReleased are called and not
      // only the polled game-action states are available.
      super(false);
      this.midlet = midlet;
      GameManager.load();
      GameManager.texts = new Stage();
      GameManager.texts.read(GameManager.textsPath);
      GameManager.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.setFullScreenMode(true);
      GameManager.graphics = this.getGraphics();
      GameManager.graphics3D = new Graphics3D();
      GameManager.screenWidth = this.getWidth();
      GameManager.screenHeight = this.getHeight();
      GameManager.effect3D = new Effect3D(null, 0, true, null);
      GameManager.midi = new MidiPlayer();
      if (GameManager.soundEnabled) {
         GameManager.midi.play("/content/sound/speed_spirit.mid");
      }

      DisplayHolder.vibration = GameManager.vibrationEnabled;
      ImageUtil.setScreenSize(this.getWidth(), this.getHeight());
      CockpitHud.init();
      GameManager.graphics.setFont(GameManager.font);
      GameManager.sceneManager = new SceneManager(midlet);
      // Five slots are made, but only the first three are filled here.
      GameManager.scenes = new Scene[5];
      GameManager.scenes[0] = new TitleScene();
      GameManager.scenes[1] = new StageScene();
      GameManager.scenes[2] = new MenuScene();
      TextBox.moreIcon = ImageUtil.loadDescrambledImage("/content/interface/soft_scroll.png");
      // setGraphics must come before addFont, which skips fonts while no Graphics is set. The
      // color, line-height and spacing calls must follow addFont, because they only affect slots
      // already added.
      TextManager.setGraphics(GameManager.graphics);
      // The three slots load the same image and differ only in the colors set below.
      TextManager.addFont("/content/interface/font700.png");
      TextManager.addFont("/content/interface/font700.png");
      TextManager.addFont("/content/interface/font700.png");
      TextManager.setColor(16777215, 0);
      TextManager.setColor(15538723, 1);
      TextManager.setColor(11316396, 2);
      TextManager.setLineHeight(10, 0);
      TextManager.setLineHeight(10, 1);
      TextManager.setLineHeight(10, 2);
      TextManager.setSpacing(1, 0);
      TextManager.setSpacing(1, 1);
      TextManager.setSpacing(1, 2);
      GameManager.sceneManager.setScene(GameManager.scenes[2]);
   }

   public final void hideNotify() {
      // The paused flag makes repeated hide events pause the scene only once; the null checks
      // cover calls made before a scene manager or scene exists.
      if (!this.midlet.paused) {
         this.midlet.paused = true;
         if (GameManager.sceneManager != null && GameManager.sceneManager.scene != null) {
            GameManager.sceneManager.scene.pause();
         }
      }

   }

   public final void showNotify() {
      if (this.midlet.paused) {
         this.midlet.paused = false;
         if (GameManager.sceneManager != null && GameManager.sceneManager.scene != null) {
            GameManager.sceneManager.scene.resume();
         }
      }

   }

   public final synchronized void render() {
      // Uses the mask from the last pollKeys call; both methods are synchronized on this canvas,
      // so a poll cannot change keyStates during a dispatch.
      GameManager.sceneManager.dispatchKey(this.keyStates);
      this.flushGraphics();
   }

   public final void close() {
      if (GameManager.soundEnabled) {
         GameManager.midi.close();
      }

      GameManager.save();
      GameManager.sceneManager.scene.stop();
   }

   public final void keyRepeated(int keyCode) {
      // A repeat just sets the same bit again, so a held key keeps its bit.
      this.keyPressed(keyCode);
   }

   public final synchronized void pollKeys() {
      // GameCanvas puts its game-action states in bits up to 1 << 12 (GAME_D), and heldKeys uses 1
      // << 13 to 1 << 21, so the two masks combine by OR without clashing.
      this.keyStates = this.getKeyStates() | this.heldKeys;
   }

   /**
    * Maps nine key codes to one bit each, from 1 << 13 (8192) to 1 << 21 (2097152); 48, 49 and 51
    * are the standard codes for the 0, 1 and 3 keys.
    */
   public final void keyPressed(int keyCode) {
      if (keyCode == -7) {
         this.heldKeys |= 8192;
      }

      if (keyCode == -6) {
         this.heldKeys |= 16384;
      }

      if (keyCode == 49) {
         this.heldKeys |= 32768;
      }

      if (keyCode == 51) {
         this.heldKeys |= 65536;
      }

      if (keyCode == 48) {
         this.heldKeys |= 131072;
      }

      if (keyCode == -11) {
         this.heldKeys |= 262144;
      }

      if (keyCode == -8) {
         this.heldKeys |= 524288;
      }

      if (keyCode == -13) {
         this.heldKeys |= 1048576;
      }

      if (keyCode == -14) {
         this.heldKeys |= 2097152;
      }

   }

   /**
    * Clears the bit that keyPressed sets for the same code; each mask is the complement of that
    * bit, so -8193 is ~8192.
    */
   public final void keyReleased(int keyCode) {
      if (keyCode == -7) {
         this.heldKeys &= -8193;
      }

      if (keyCode == -6) {
         this.heldKeys &= -16385;
      }

      if (keyCode == 49) {
         this.heldKeys &= -32769;
      }

      if (keyCode == 51) {
         this.heldKeys &= -65537;
      }

      if (keyCode == 48) {
         this.heldKeys &= -131073;
      }

      if (keyCode == -11) {
         this.heldKeys &= -262145;
      }

      if (keyCode == -8) {
         this.heldKeys &= -524289;
      }

      if (keyCode == -13) {
         this.heldKeys &= -1048577;
      }

      if (keyCode == -14) {
         this.heldKeys &= -2097153;
      }

   }
}
