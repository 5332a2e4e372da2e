/*
 * Builds and drives the menu: five pages of rows, each wrapped in a Callback and pushed onto an
 * Orientation in the order of the page constants, so IndexedTask and switchTo name a page by its
 * index. Rows carry Action objects that call perform, which quits, starts a race, flips sound or
 * vibration, or turns the screen. keyPressed works as the per-frame entry: it turns key states
 * into newly pressed bits, routes them to the current page, then clears the screen and advances
 * the page stack.
 */
import javax.microedition.lcdui.Graphics;

public final class MenuScene extends Scene {

    // Pages
    public static final int MAIN = 0;
    public static final int STAGES = 1;
    public static final int OPTIONS = 2;
    public static final int RECORDS = 3;
    public static final int HELP = 4;

    // Texts of the Stage table
    public static final int TEXT_START = 0;
    public static final int TEXT_QUIT = 4;
    public static final int TEXT_BACK = 5;
    public static final int TEXT_SELECT = 6;
    public static final int TEXT_SOUND_ON = 7;
    public static final int TEXT_SOUND_OFF = 8;
    public static final int TEXT_VIBRATION_ON = 9;
    public static final int TEXT_VIBRATION_OFF = 10;
    public static final int TEXT_SCREEN = 11;
    public static final int TEXT_NO_TIME = 14;
    public static final int TEXT_HELP = 15;
    public static final int TEXT_STAGE_NAME = 16;

    // What a row does when chosen
    private static final int QUIT = 0;
    private static final int RACE = 1;
    private static final int SOUND = 2;
    private static final int VIBRATION = 3;
    private static final int SCREEN = 4;

    public Orientation pages;

    private GameContext back;

    public final void start() {
        // Keys still held from the previous scene count as held, so they act only after being
        // released and pressed again.
        this.ignoreHeldKeys();
        this.build();
        this.pages.showFirst();
    }

    public final void stop() {
    }

    public final void pause() {
        this.pages.pauseCurrent();
    }

    public final void resume() {
        this.pages.resumeCurrent();
    }

    public final void keyPressed(int keyStates) {
        int pressed = this.pressedKeys(keyStates);

        // The right soft key goes back from every page but the main one
        if ((pressed & 8192) != 0 && this.pages.currentScreen != MAIN) {
            this.back.run();
        } else {
            // Bits from 15 up are dropped so the value fits the short that Callback.keyPressed
            // takes; the FIRE and soft-key bits it tests lie below that.
            this.pages.keyPressed((short) (pressed & 0x7FFF));
        }

        Graphics g = GameManager.graphics;
        g.setColor(0);
        g.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);
        this.pages.advance();
    }

    private void build() {
        Stage table = GameManager.texts;
        Graphics g = GameManager.graphics;
        int width = GameManager.screenWidth;
        int height = GameManager.screenHeight;
        int margin = ImageUtil.scaleWidth(20);

        this.pages = new Orientation();
        // One shared task leads back to the main page; every Back row and the right soft key use
        // it.
        this.back = new IndexedTask(this.pages, MAIN);

        // Rows are added from the bottom up
        LayoutBox main = this.box();
        main.addChild(new SoftKeyBar(table.getText(TEXT_SELECT).toUpperCase(), "", margin, g, new NullBehavior()));
        main.addChild(new LabelItem2(table, TEXT_QUIT, g, new Action(QUIT, 0)));
        // Rows go from HELP down to STAGES so that STAGES ends up on top. The text index is page -
        // 1: page 4 gets text 3, and page 1 gets TEXT_START, which is 0.
        for (int page = HELP; page >= STAGES; --page) {
            main.addChild(new LabelItem2(table, TEXT_START + page - 1, g, new IndexedTask(this.pages, page)));
        }
        this.pages.push(new Callback(main));

        LayoutBox stages = this.box();
        this.addBack(stages);
        // There is one row for each stored best time, added from the last stage down so stage 0 is
        // on top. Stage i shows text TEXT_STAGE_NAME + i and races stage i.
        for (int i = GameManager.bestTimes.length - 1; i >= 0; --i) {
            stages.addChild(new LabelItem2(table, TEXT_STAGE_NAME + i, g, new Action(RACE, i)));
        }
        this.pages.push(new Callback(stages));

        LayoutBox options = this.box();
        this.addBack(options);
        // The row's text follows the orientation in force: orientations 0, 1 and 2 show texts 11,
        // 12 and 13.
        options.addChild(new LabelItem2(table, TEXT_SCREEN + GameManager.orientation, g, new Action(SCREEN, 0)));
        options.addChild(this.toggle(TEXT_VIBRATION_ON, GameManager.vibrationEnabled, VIBRATION));
        options.addChild(this.toggle(TEXT_SOUND_ON, GameManager.soundEnabled, SOUND));
        this.pages.push(new Callback(options));

        LayoutBox records = this.box();
        this.addBack(records);
        for (int i = GameManager.bestTimes.length - 1; i >= 0; --i) {
            // A best time of 0 means the stage was never finished. For example, 83456 ms shows as
            // 01:23:45.
            String time = GameManager.bestTimes[i] > 0 ? formatTime(GameManager.bestTimes[i]) : table.getText(TEXT_NO_TIME);
            records.addChild(new LabelItem(table.getText(TEXT_STAGE_NAME + i), time, margin, g, new NullBehavior()));
        }
        this.pages.push(new Callback(records));

        LayoutBox helpRows = this.box();
        this.addBack(helpRows);
        // The help page is a scrolling text box that holds the Back rows. The box's enter sets
        // Callback.owner, so up and down scroll the text instead of moving the focus.
        TextBox help = new TextBox(g, table, TEXT_HELP, ImageUtil.scaleWidth(8), ImageUtil.scaleHeight(8),
                ImageUtil.scaleHeight(56), width, height);
        help.addChild(helpRows);
        this.pages.push(new Callback(help));
    }

    private LayoutBox box() {
        return new LayoutBox(ImageUtil.scaleHeight(24), ImageUtil.scaleWidth(20), GameManager.screenWidth,
                GameManager.screenHeight, GameManager.graphics);
    }

    private void addBack(LayoutBox box) {
        box.addChild(new SoftKeyBar(GameManager.texts.getText(TEXT_SELECT).toUpperCase(),
                GameManager.texts.getText(TEXT_BACK).toUpperCase(), ImageUtil.scaleWidth(20), GameManager.graphics,
                new NullBehavior()));
        box.addChild(new LabelItem2(GameManager.texts, TEXT_BACK, GameManager.graphics, this.back));
    }

    // A row that flips between an on and an off text, showing the state in force
    private TextToggleItem toggle(int onText, boolean on, int action) {
        // Each on text is followed directly by its off text (7 and 8, 9 and 10), so onText + 1 is
        // the off text. The text passed first is the state in force: with sound off, 8 comes first
        // and then 7.
        return new TextToggleItem(GameManager.texts, on ? onText : onText + 1, on ? onText + 1 : onText,
                GameManager.graphics, new Action(action, 0));
    }

    private void perform(int action, int value) {
        switch (action) {
            case QUIT:
                GameManager.sceneManager.quitApp();
                break;
            case RACE:
                // Set before the scene switch, because the title and race scenes read lastStage in
                // their start.
                GameManager.lastStage = (short) value;
                GameManager.sceneManager.setScene(GameManager.scenes[0]);
                break;
            case SOUND:
                GameManager.soundEnabled = !GameManager.soundEnabled;
                if (GameManager.soundEnabled) {
                    GameManager.midi.play("/content/sound/speed_spirit.mid");
                } else {
                    GameManager.midi.close();
                }
                GameManager.save();
                break;
            case VIBRATION:
                GameManager.vibrationEnabled = !GameManager.vibrationEnabled;
                // Copied into the flag that the race scene checks before vibrating.
                DisplayHolder.vibration = GameManager.vibrationEnabled;
                GameManager.save();
                break;
            case SCREEN:
                // The menu, its text and the keys turn at once
                GameManager.setOrientation((short) ((GameManager.orientation + 1) % 3));
                GameManager.save();
                // Orientation changes the row texts and how everything is drawn, so every page is
                // rebuilt, which replaces pages and back. switchTo then keeps the user on the
                // options page instead of the first page. Orientation cycles 0, 1, 2 and then back
                // to 0.
                this.build();
                this.pages.switchTo(OPTIONS);
        }
    }

    private final class Action implements GameContext {
        private int action;
        private int value;

        Action(int action, int value) {
            this.action = action;
            this.value = value;
        }

        /**
         * Every row's action can always be chosen.
         */
        public final boolean isEnabled() {
            return true;
        }

        public final void run() {
            MenuScene.this.perform(this.action, this.value);
        }
    }
}
