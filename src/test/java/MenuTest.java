/*
 * Drives the menu scene one frame at a time in the emulated phone, with the game's own loop paused
 * by Phone.hold, and checks what each key does. The tests cover focus movement, page changes,
 * option toggles that are saved, turning the screen, the records text, help scrolling, the focus
 * search of a LayoutBox and TextBox line wrapping. Each test starts from a MenuScene whose private
 * fields are read by reflection through Phone.field. The game's classes stay loaded between tests,
 * so statics such as the orientation and the best times carry over unless a test resets them.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Graphics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(PhoneRunner.class)
public class MenuTest {

    private MenuScene menu;

    @Before
    public void setUp() throws Exception {
        // Waits until GameScreen is shown, then pauses the midlet once, so from here on frames
        // come only from Phone.frame calls.
        Phone.hold();
        // The orientation is static and theScreenOptionTurnsTheMenuAndItsKeys changes it, so every
        // test starts unturned.
        GameManager.setOrientation((short) 0);
        // Sets scene 2 and plays 20 empty frames so the page has finished sliding in.
        Phone.show(2);
        this.menu = (MenuScene) Phone.scene();
    }

    private Callback page(int index) throws Exception {
        // The pages object keeps its pages in a private Callback array, indexed by constants such
        // as MenuScene.OPTIONS.
        return ((Callback[]) Phone.field(this.menu.pages, "screens"))[index];
    }

    @Test
    public void aHeldKeyMovesTheFocusOnceAndFireOpensItsPage() throws Exception {
        // DOWN is held for three frames in a row and then released for 20, yet FIRE opens OPTIONS,
        // the row just one below the first, so a held key counts as a single move.
        Phone.frame(Phone.DOWN);
        Phone.frame(Phone.DOWN);
        Phone.frame(Phone.DOWN);
        Phone.frames(20);
        Phone.press(Phone.FIRE);
        assertEquals(MenuScene.OPTIONS, this.menu.pages.currentScreen);
        // The right soft key leads back from a page to MAIN.
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(MenuScene.MAIN, this.menu.pages.currentScreen);
    }

    @Test
    public void upWrapsFromTheFirstRowToTheLast() throws Exception {
        // Two UP presses from the first row wrap past the top and end on the HELP row. The left
        // soft key then opens it as FIRE would.
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(MenuScene.HELP, this.menu.pages.currentScreen);
    }

    @Test
    public void theStagePageSetsTheStageAndShowsItsTitleCard() throws Exception {
        Phone.press(Phone.FIRE);
        assertEquals(MenuScene.STAGES, this.menu.pages.currentScreen);
        // One row down on the stage page is stage 1. Choosing it stores that stage and switches to
        // scene 0, the title card.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, GameManager.lastStage);
        assertSame(GameManager.scenes[0], Phone.scene());
    }

    @Test
    public void optionsToggleShowTheirStateAndAreSaved() throws Exception {
        // Both flags are set before the menu is shown again, so the options page starts from a
        // known state.
        GameManager.soundEnabled = true;
        GameManager.vibrationEnabled = true;
        Phone.show(2);
        this.menu = (MenuScene) Phone.scene();
        // DOWN and FIRE open OPTIONS. The second FIRE toggles sound on the first row, and the
        // following DOWN and FIRE toggle vibration on the second.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertFalse(GameManager.soundEnabled);
        assertFalse(GameManager.vibrationEnabled);
        // The display's vibration flag follows the setting.
        assertFalse(DisplayHolder.vibration);

        // The sound row is the first child of the options page's root, and its text shows the
        // state just set.
        Widget sound = ((Widget) Phone.field(this.page(MenuScene.OPTIONS), "root")).firstChild;
        assertEquals("SOUND OFF", Phone.field(sound, "text"));

        // The flags are overwritten in memory and then loaded back, so false can only come from
        // the saved settings.
        GameManager.soundEnabled = true;
        GameManager.vibrationEnabled = true;
        GameManager.load();
        assertFalse(GameManager.soundEnabled);
        assertFalse(GameManager.vibrationEnabled);
    }

    @Test
    public void theScreenOptionTurnsTheMenuAndItsKeys() throws Exception {
        // DOWN and FIRE open OPTIONS. Two more DOWN presses reach the third row, the screen
        // option, and FIRE turns the screen.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(1, GameManager.orientation);
        assertEquals(1, Orientation.orientation);
        assertEquals(MenuScene.OPTIONS, this.menu.pages.currentScreen);

        // turned a quarter turn, the left key moves the focus down: to BACK, three rows down
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertEquals(MenuScene.MAIN, this.menu.pages.currentScreen);

        // Loading brings back the saved 1. The orientation is then set to 0 and saved again, so
        // later tests and runs start unturned.
        GameManager.orientation = 0;
        GameManager.load();
        assertEquals(1, GameManager.orientation);
        GameManager.setOrientation((short) 0);
        GameManager.save();
    }

    @Test
    public void recordsShowEachStagesTimeAndCutLongNames() throws Exception {
        // A time of 0 is shown as dashes. The time 62345 ms is 1 min, 2 s and 345 ms, which is
        // shown as 01:02:34, with the milliseconds cut to hundredths.
        GameManager.bestTimes[0] = 0;
        GameManager.bestTimes[3] = 62345;
        Phone.show(2);
        this.menu = (MenuScene) Phone.scene();
        // Two DOWN presses reach the third row, RECORDS.
        Phone.press(Phone.DOWN);
        Phone.press(Phone.DOWN);
        Phone.press(Phone.FIRE);
        assertEquals(MenuScene.RECORDS, this.menu.pages.currentScreen);

        Widget row = ((Widget) Phone.field(this.page(MenuScene.RECORDS), "root")).firstChild;
        assertEquals("--:--:--", Phone.field(row, "value"));
        // Three steps along next lead from the first stage row to the fourth, index 3.
        for (int i = 0; i < 3; ++i) {
            row = row.next;
        }
        assertEquals("01:02:34", Phone.field(row, "value"));
        String title = (String) Phone.field(row, "title");
        // The shortened title ends in "..." and what comes before it is a prefix of the full name.
        assertTrue(title, title.endsWith("...") && "CITY NIGHT CIRCUIT".startsWith(title.substring(0, title.length() - 3)));
        // The title must fit beside the widest time and two scaled margins of 20 each.
        assertTrue(TextManager.measureText(title) < GameManager.screenWidth - TextManager.measureText("99:99:99")
                - 2 * ImageUtil.scaleWidth(20));

        // the stage rows can't be chosen: the focus stays on BACK
        Phone.press(Phone.DOWN);
        // FIRE on BACK returns to MAIN.
        Phone.press(Phone.FIRE);
        assertEquals(MenuScene.MAIN, this.menu.pages.currentScreen);
    }

    @Test
    public void theHelpTextScrollsPageByPageToItsEnd() throws Exception {
        Phone.press(Phone.UP);
        Phone.press(Phone.UP);
        Phone.press(Phone.FIRE);
        // The help page's owner is the TextBox whose scroll state is read below.
        TextBox help = this.page(MenuScene.HELP).owner;
        String[] lines = (String[]) Phone.field(help, "lines");
        int perPage = ((Integer) Phone.field(help, "linesPerPage")).intValue();
        // The text must be longer than one page, or no scrolling can be seen.
        assertTrue(lines.length > perPage);

        // One DOWN advances the first shown line by a whole page.
        Phone.press(Phone.DOWN);
        assertEquals(perPage, Phone.field(help, "firstLine"));
        // lines.length presses are more than enough to reach the end, so the scroll must stop
        // there.
        for (int i = 0; i < lines.length; ++i) {
            Phone.press(Phone.DOWN);
        }
        int last = ((Integer) Phone.field(help, "firstLine")).intValue();
        // The last start lies inside the text, and its page reaches the end.
        assertTrue(last < lines.length && last + perPage >= lines.length);
        Phone.press(Phone.UP);
        assertEquals(last - perPage, Phone.field(help, "firstLine"));
    }

    @Test
    public void theFocusSkipsRowsThatCannotBeChosenAndWraps() throws Exception {
        // The middle row has a NullBehavior, and the test expects it never to take the focus.
        Graphics g = GameManager.graphics;
        LayoutBox box = new LayoutBox(10, 10, GameManager.screenWidth, GameManager.screenHeight, g);
        LabelItem2 last = new LabelItem2("LAST", g, new IndexedTask(null, 0));
        LabelItem2 first = new LabelItem2("FIRST", g, new IndexedTask(null, 0));
        box.addChild(last);
        box.addChild(new LabelItem("NONE", "", 10, g, new NullBehavior()));
        box.addChild(first);
        Callback page = new Callback(box);
        page.show();
        // After show, the row added third holds the focus.
        assertTrue(first.marked);

        // Down moves the focus to the row added first and skips the middle row. A second down
        // wraps back.
        page.keyPressed((short) GameManager.downKey);
        assertTrue(last.marked);
        assertFalse(first.marked);
        page.keyPressed((short) GameManager.downKey);
        assertTrue(first.marked);
        assertFalse(last.marked);

        // a search that found nothing ends on its way up; the next one still searches down
        LayoutBox empty = new LayoutBox(10, 10, GameManager.screenWidth, GameManager.screenHeight, g);
        empty.addChild(new LabelItem("NONE", "", 10, g, new NullBehavior()));
        assertNull(empty.focusNext());
        assertSame(last, box.focusNext());
    }

    @Test
    public void textBoxesWrapAtSpacesAndAtTheirWidth() throws Exception {
        // Texts 0 and 1 of /wrap.txt are each laid out in a box 176 wide. Every line must measure
        // at most 176 - 16 - 20 = 140.
        Stage texts = new Stage();
        texts.read("/wrap.txt");
        for (int id = 0; id < 2; ++id) {
            TextBox box = new TextBox(GameManager.graphics, texts, id, 8, 8, 56, 176, 220);
            box.enter(null);
            String[] lines = (String[]) Phone.field(box, "lines");
            assertTrue(lines.length > 1);
            StringBuffer joined = new StringBuffer();
            for (int i = 0; i < lines.length; ++i) {
                assertTrue(lines[i], TextManager.measureText(lines[i]) <= 176 - 16 - 20);
                // Text 1 breaks at spaces and drops them, so its lines are joined with a space.
                // Text 0 breaks inside words at the width, so its lines are joined directly.
                joined.append(id == 1 && i > 0 ? " " : "").append(lines[i]);
            }
            assertEquals(texts.getText(id), joined.toString());
        }
    }
}
