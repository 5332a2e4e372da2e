/*
 * Checks the start of the game in the emulated phone and the game's resources: the display and the
 * first menu page, saving and loading the settings, reading scrambled files, the text table and
 * the bitmap font.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class StartTest {

    @Test
    public void theGameStartsInThePhoneAndShowsTheMenu() throws Exception {
        // Only waits for the screen. This test plays no frames, so the game's loop is left
        // running.
        Phone.waitShown();
        assertSame(Display.getDisplay(GameManager.sceneManager.midlet), DisplayHolder.display);
        assertTrue(DisplayHolder.display.getCurrent() instanceof GameScreen);
        assertTrue(Phone.scene() instanceof MenuScene);
        assertEquals(MenuScene.MAIN, ((MenuScene) Phone.scene()).pages.currentScreen);
        assertEquals("START", GameManager.texts.getText(0));
    }

    @Test
    public void settingsAreSavedAndLoadedBack() throws Exception {
        // The loop is paused so that it cannot touch the settings between save and load.
        Phone.hold();
        GameManager.soundEnabled = false;
        GameManager.vibrationEnabled = false;
        GameManager.bestTimes[4] = 83450;
        GameManager.lastStage = 4;
        GameManager.save();

        // Every value is overwritten before loading, so the asserts can only pass with the saved
        // values.
        GameManager.soundEnabled = true;
        GameManager.vibrationEnabled = true;
        GameManager.bestTimes[4] = 0;
        GameManager.lastStage = 0;
        GameManager.load();

        assertFalse(GameManager.soundEnabled);
        assertFalse(GameManager.vibrationEnabled);
        assertEquals(83450, GameManager.bestTimes[4]);
        assertEquals(4, GameManager.lastStage);
    }

    @Test
    public void scrambledResourcesAreReadBack() throws Exception {
        // The bytes read back begin with the bitmap header "BM".
        byte[] bitmap = ImageUtil.loadBytes("/content/interface/cockpit.bmp");
        assertEquals('B', bitmap[0]);
        assertEquals('M', bitmap[1]);
        Image font = ImageUtil.loadDescrambledImage("/content/interface/font700.png");
        assertEquals(64 * 8, font.getWidth());
    }

    @Test
    public void theTextTableIsReadLineByLine() throws Exception {
        // The stage names start at TEXT_STAGE_NAME, so +5 is the sixth stage. An id past the table
        // gives an empty string.
        assertEquals("Harbour Sprint", GameManager.texts.getText(MenuScene.TEXT_STAGE_NAME));
        assertEquals("Spirit Grand Prix", GameManager.texts.getText(MenuScene.TEXT_STAGE_NAME + 5));
        assertEquals("", GameManager.texts.getText(1000));
    }

    @Test
    public void theFontMeasuresDrawsAndTintsText() throws Exception {
        Image image = Image.createImage(40, 12);
        FontRenderer font = new FontRenderer("/content/interface/font700.png", image.getGraphics());
        font.spacing = 1;
        assertEquals(9, font.lineHeight);
        assertTrue(font.measure("I") < font.measure("W"));
        // The width of a string is the sum of its characters' widths, and lower case measures like
        // upper case.
        assertEquals(font.measure("W") + font.measure("I"), font.measure("WI"));
        assertEquals(font.measure("wi"), font.measure("WI"));

        font.setColor(0xFF0000);
        font.draw("W", 2, 2);
        int[] pixels = new int[40 * 12];
        image.getRGB(pixels, 0, 40, 0, 0, 40, 12);
        int red = 0;
        for (int i = 0; i < pixels.length; ++i) {
            if ((pixels[i] & 0xFFFFFF) == 0xFF0000) {
                // Every red pixel must lie in the columns from 2 up to 2 plus the width of "W".
                assertTrue(i % 40 >= 2 && i % 40 < 2 + font.measure("W"));
                ++red;
            }
        }
        assertTrue(red > 5);
        assertEquals(10, TextManager.getCurrentLineHeight());
    }
}
