/*
 * Runs one race. load reads the stage file named by GameManager.lastStage and builds a tile grid
 * whose tile types carry collision constraints, a physics world holding the car and loose boxes,
 * five cameras and an exhaust trail. keyPressed serves as the frame: it handles the leave and view
 * keys, then at most once every 20 ms applies the driving input, advances the clock and steps the
 * world, and finally draws. step vibrates on new hits, feeds the car's position to the lap tracker
 * and moves the cameras; finish freezes the clock and records a best time.
 */
import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.Graphics3D;
import com.mascotcapsule.micro3d.v3.Texture;
import com.mascotcapsule.micro3d.v3.Util3D;
import com.mascotcapsule.micro3d.v3.Vector3D;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

public final class StageScene extends Scene {

    // Texts of the Stage table
    public static final int TEXT_FINISH = 25;
    public static final int TEXT_NEW_RECORD = 26;
    public static final int TEXT_LAP = 27;
    public static final int TEXT_VIEW = 28;
    public static final int TEXT_TO_MENU = 33;

    // Views
    public static final int CHASE = 0;
    public static final int COCKPIT = 1;
    public static final int ON_BOARD = 2;
    public static final int CHECKPOINT = 3;
    public static final int FINISH_LINE = 4;

    // The tile types, as the characters of a stage's grid
    public static final String TILES = ".#|-o^rL7jk";

    // Half a tile, half the road's width, the ramp's height
    private static final float EDGE = 2048;
    /**
     * Tiles stand 4096 apart (col << 12 in load), so each spans -2048 to 2048 about its origin and
     * neighbours meet exactly. Walls stand 950 either side of the road's centre line, making a
     * road 1900 wide.
     */
    private static final float ROAD = 950;
    private static final float RAMP = 300;

    // The car: its size, the friction of the ground, the push of its wheels and its steering
    private static final int CAR_WIDTH = 300;
    private static final int CAR_HEIGHT = 200;
    private static final int CAR_DEPTH = 500;
    private static final int BOX_SIZE = 300;
    private static final float FRICTION = 0.08F;
    private static final float POWER = 20F;
    private static final float STEERING = 0.05F;

    // The particles at the car's front
    private static final int[] FRONT = {2, 3, 6, 7};

    public BoxBody car;
    public NullRenderer3D carElement;
    public GestureTracker tracker;
    public int view;
    public long raceTime;
    public boolean finished;
    public boolean newRecord;

    private Visitor world;
    private TileGrid grid;
    private Camera[] cameras;
    private Trail trail;
    private int[] checkpoints;
    private long lastTime;
    private boolean paused;
    private boolean hit;
    private float[] axes = new float[12];

    public final void start() {
        this.ignoreHeldKeys();
        CockpitHud.init();
        this.load(GameManager.lastStage);
        this.view = CHASE;
        this.raceTime = 0;
        this.finished = false;
        this.newRecord = false;
        this.paused = false;
        this.hit = false;
        this.lastTime = System.currentTimeMillis();
    }

    public final void stop() {
        CockpitHud.dispose();
    }

    public final void pause() {
        this.paused = true;
    }

    public final void resume() {
        this.paused = false;
        this.lastTime = System.currentTimeMillis();
    }

    public final void keyPressed(int keyStates) {
        int pressed = this.pressedKeys(keyStates);

        // After the finish, FIRE leaves for scenes[2]; before it, bit 8192 does. In either case
        // nothing else runs on this frame.
        if (this.finished ? (pressed & GameCanvas.FIRE_PRESSED) != 0 : (pressed & 8192) != 0) {
            GameManager.sceneManager.setScene(GameManager.scenes[2]);
            return;
        }
        if ((pressed & 131072) != 0 && !this.finished) {
            // Cycles through views 0 to 3, so view 3 goes back to 0. This key never reaches
            // FINISH_LINE, which only finish sets.
            this.view = (this.view + 1) % FINISH_LINE;
        }

        long now = System.currentTimeMillis();
        // Frames less than 20 ms apart only redraw. The step is capped at 50 ms so a stall gives
        // one bounded step, and the clock adds the capped step, so it can fall behind wall time.
        // After the finish the world keeps stepping while the input and the clock stop.
        if (!this.paused && now - this.lastTime >= 20) {
            long step = Math.min(now - this.lastTime, 50);
            this.lastTime = now;
            if (!this.finished) {
                this.drive(keyStates, step);
                this.raceTime += step;
            }
            this.step(step);
        }

        this.draw();
    }

    // Moves the car's particles that touch the ground along its heading, and its front sideways
    private void drive(int keyStates, long step) {
        // The push grows with the square of the step: 20 ms gives 0.2 and 50 ms gives 1.25, so
        // full throttle adds 4 or 25 units.
        float dt = step * step * 0.0005F;
        float[] v = this.car.buffer.vertices;
        // Refilled each frame from the car's current orientation. Entries 0 to 2 serve as the
        // sideways axis and 6 to 8 as the heading.
        this.car.getMatrixData(this.axes);

        float push = 0;
        if ((keyStates & GameManager.upKey) != 0) {
            push = POWER * dt;
        } else if ((keyStates & GameManager.downKey) != 0) {
            push = -POWER * dt;
        }
        for (int i = 0; i < this.car.buffer.count; ++i) {
            // Only particles touching the ground take the throttle, so the car gets no thrust
            // while it is in the air.
            if (this.car.buffer.grounded[i]) {
                v[10 * i + 4] += this.axes[6] * push;
                v[10 * i + 5] += this.axes[7] * push;
                v[10 * i + 6] += this.axes[8] * push;
            }
        }

        // Speed along the heading, from the difference between particle 0's values at offsets 4 to
        // 6 and 7 to 9. Steering scales with this speed, so a car at rest does not turn and a
        // reversing car turns the other way.
        float speed = (v[4] - v[7]) * this.axes[6] + (v[5] - v[8]) * this.axes[7] + (v[6] - v[9]) * this.axes[8];
        float steer = 0;
        if ((keyStates & GameManager.leftKey) != 0) {
            steer = STEERING * speed;
            CockpitHud.turnLeft();
        } else if ((keyStates & GameManager.rightKey) != 0) {
            steer = -STEERING * speed;
            CockpitHud.turnRight();
        }
        for (int i = 0; i < FRONT.length; ++i) {
            v[10 * FRONT[i] + 4] += this.axes[0] * steer;
            v[10 * FRONT[i] + 5] += this.axes[1] * steer;
            v[10 * FRONT[i] + 6] += this.axes[2] * steer;
        }
    }

    private void step(long step) {
        this.world.step(step);

        // A hit: the phone vibrates when the car starts touching a wall or a box
        boolean hit = this.car.buffer.hit;
        // Vibrates only on the first frame of contact, by comparing hit with the previous frame's
        // value, and only when vibration is switched on.
        if (hit && !this.hit && DisplayHolder.vibration) {
            DisplayHolder.display.vibrate(100);
        }
        this.hit = hit;

        AffineTrans t = this.car.getTransform(this.carElement.transform);
        if (!this.finished) {
            // The tracker gets only the car's x and z, the same plane as the checkpoint pairs.
            this.tracker.passAt(t.m03, t.m23);
            if (this.tracker.isComplete()) {
                this.finish();
            }
        }

        // The cockpit, checkpoint and finish-line cameras are fed every step whatever view is
        // shown, but only the shown camera runs update. checkpoints holds x,z pairs, so the
        // checkpoint camera's eye sits at pair next, 1500 up.
        int next = this.tracker.getNextCheckpoint();
        ((CameraController) this.cameras[COCKPIT]).setTransform(t);
        ((Camera2) this.cameras[CHECKPOINT]).setEye(this.checkpoints[2 * next], 1500, this.checkpoints[2 * next + 1]);
        ((Camera3) this.cameras[FINISH_LINE]).setTarget(t.m03, t.m13, t.m23);
        this.cameras[this.view].update(step);
        this.trail.update();
    }

    // The clock stops; a better time than the best is stored and saved
    private void finish() {
        int stage = GameManager.lastStage;
        this.finished = true;
        this.view = FINISH_LINE;
        // A stored time of 0 means no time yet, so a stage's first finish always counts as a
        // record.
        if (GameManager.bestTimes[stage] == 0 || this.raceTime < GameManager.bestTimes[stage]) {
            GameManager.bestTimes[stage] = this.raceTime;
            GameManager.save();
            this.newRecord = true;
        }
    }

    private void draw() {
        Graphics g = GameManager.graphics;
        Graphics3D g3d = GameManager.graphics3D;
        Camera camera = this.cameras[this.view];
        g.setColor(0x203040);
        g.fillRect(0, 0, GameManager.screenWidth, GameManager.screenHeight);

        // 3D drawing happens between bind and release. The texts are drawn after release, so they
        // appear over the scene.
        g3d.bind(g);
        this.grid.render(camera, g3d, GameManager.effect3D);
        this.trail.render(camera, g3d, GameManager.effect3D);
        if (this.view == COCKPIT) {
            CockpitHud.render();
        }
        g3d.flush();
        g3d.release(g);

        Stage table = GameManager.texts;
        int line = TextManager.getLineHeight(0) + 2;
        int x = ImageUtil.scaleWidth(6);
        TextManager.setCurrent(0);
        drawText(formatTime(this.raceTime), x, x);
        drawText(table.getText(TEXT_LAP) + " " + this.tracker.getProgress() + "/" + this.tracker.laps, x, x + line);
        TextManager.setCurrent(2);
        // View names are consecutive texts from TEXT_VIEW: views 0 to 4 use texts 28 to 32.
        drawText(table.getText(TEXT_VIEW + this.view), x, x + 2 * line);
        if (this.finished) {
            int y = ImageUtil.scaleHeight(90);
            TextManager.setCurrent(1);
            drawText(table.getText(TEXT_FINISH) + " " + formatTime(this.raceTime), x, y);
            if (this.newRecord) {
                drawText(table.getText(TEXT_NEW_RECORD), x, y + line);
            }
            TextManager.setCurrent(0);
            drawText(table.getText(TEXT_TO_MENU), x, y + 2 * line);
        }
    }

    // Builds the stage: its tiles, the world with the car and the loose boxes, the cameras and the lap counter
    private void load(int stage) {
        Stage layout = readLayout(stage);
        Vector rows = new Vector();
        Vector boxes = new Vector();
        int laps = 1;
        int[] place = new int[3];
        // Lines are read up to the first empty text, which getText also returns past the table's
        // end, so a blank line ends the layout. Lines starting with laps, checkpoints, start or
        // box are settings; every other line is a grid row.
        for (int i = 0; layout.getText(i).length() > 0; ++i) {
            String line = layout.getText(i);
            if (line.startsWith("laps")) {
                // Without these lines, laps stays 1 and the car starts at x 0, z 0 with heading 0.
                laps = numbers(line)[0];
            } else if (line.startsWith("checkpoints")) {
                this.checkpoints = numbers(line);
            } else if (line.startsWith("start")) {
                place = numbers(line);
            } else if (line.startsWith("box")) {
                boxes.addElement(numbers(line));
            } else {
                rows.addElement(line);
            }
        }

        // The first row sets the width, and every row is read for that many characters. Cell (col,
        // row) is stored at col + row * width: in a 10-wide grid, column 3 of row 2 is index 23
        // and sits at x 12288, z 8192.
        int width = ((String) rows.elementAt(0)).length();
        int height = rows.size();
        Element3D[] tiles = new Element3D[width * height];
        int[] indices = new int[width * height];
        for (int row = 0; row < height; ++row) {
            for (int col = 0; col < width; ++col) {
                // A grid character's position in TILES is its tile type, the index into tileTypes,
                // so both must keep the same order: '.' is 0, '#' is 1, and 'k' is 10.
                indices[col + row * width] = TILES.indexOf(((String) rows.elementAt(row)).charAt(col));
                tiles[col + row * width] = new NullRenderer3D();
                tiles[col + row * width].transform.m03 = col << 12;
                tiles[col + row * width].transform.m23 = row << 12;
            }
        }
        this.grid = new TileGrid(tiles, indices, tileTypes(), width, height, 2);

        this.world = new Visitor();
        this.world.collisionSource = this.grid;
        this.car = new BoxBody(CAR_WIDTH, CAR_HEIGHT, CAR_DEPTH, CAR_WIDTH / 2, CAR_HEIGHT / 2, CAR_DEPTH / 2, FRICTION);
        this.car.accept(this.world);
        BoxBody[] loose = new BoxBody[boxes.size()];
        for (int i = 0; i < loose.length; ++i) {
            loose[i] = new BoxBody(BOX_SIZE, BOX_SIZE, BOX_SIZE, BOX_SIZE / 2, BOX_SIZE / 2, BOX_SIZE / 2, FRICTION);
            loose[i].accept(this.world);
        }
        this.world.reset();

        // The car stands at the start place, turned about the y axis by its heading
        AffineTrans t = new AffineTrans();
        t.setIdentity();
        // Rotates about y by the start heading, in the library's fixed-point units. m13 = 1 puts
        // the car just above the floor height of 0.
        t.m00 = Util3D.cos(place[2]);
        t.m02 = Util3D.sin(place[2]);
        t.m20 = -t.m02;
        t.m22 = t.m00;
        t.m03 = place[0];
        t.m13 = 1;
        t.m23 = place[1];
        this.car.setTransform(t);
        // Each box line gives x and then z, and boxes start unrotated. The boxes joined the world
        // in file order, so loose[i] takes the i-th box line.
        for (int i = 0; i < loose.length; ++i) {
            int[] at = (int[]) boxes.elementAt(i);
            t.setIdentity();
            t.m03 = at[0];
            t.m13 = 1;
            t.m23 = at[1];
            loose[i].setTransform(t);
        }

        this.carElement = new NullRenderer3D();
        this.car.getTransform(this.carElement.transform);
        this.tracker = new GestureTracker(this.checkpoints, laps);

        int w = GameManager.screenWidth;
        int h = GameManager.screenHeight;
        ChaseCamera chase = new ChaseCamera(w, h, this.carElement, new Vector3D(150, 100, 500), new Vector3D(150, 500, -1200), 100);
        // The chase camera's eye starts at the car-relative offset (150, 500, -1200) mapped into
        // world space, the same offset given to the chase camera.
        Vector3D eye = VectorMath.transformPoint(this.carElement.transform, new Vector3D(150, 500, -1200), new Vector3D());
        chase.setEye(eye.x, eye.y, eye.z);
        Camera3 finishLine = new Camera3(w, h);
        finishLine.setEye(this.checkpoints[0], 1500, this.checkpoints[1]);
        // The array order must match the view constants, because step casts cameras[COCKPIT],
        // [CHECKPOINT] and [FINISH_LINE] to their types and draw uses cameras[view].
        this.cameras = new Camera[] {chase,
                new CameraController(w, h, new Vector3D(150, 180, 200)),
                new CameraRig(w, h, this.carElement, new Vector3D(150, 100, 3000), new Vector3D(0, 300, 0)),
                new Camera2(w, h, this.carElement, new Vector3D(150, 100, 250)),
                finishLine};

        Texture smoke = new Texture(ImageUtil.loadBytes("/content/interface/exhaust.bmp"), false);
        this.trail = new Trail(16, 40, smoke, 0, 0, 15, 15, new Vector3D(150, 40, -10), this.carElement);
    }

    // The constraint sets of the tile types, in tile units: a tile spans -2048 to 2048 in x and z.
    // Walls come first: the ground ends the checks of a particle it lifts.
    private static Constraint[][] tileTypes() {
        return new Constraint[][] {
            // . flat ground
            {floor()},
            // # off the track: a solid block
            {new NearestEdgeClamp(-EDGE, EDGE, -EDGE, EDGE), floor()},
            // | a road from north to south between two straight walls
            {new RangeClamp(-EDGE, -ROAD, -EDGE, EDGE, (short) 1), new RangeClamp(ROAD, EDGE, -EDGE, EDGE, (short) 0), floor()},
            // - a road from west to east
            {new RangeClamp(-EDGE, EDGE, -EDGE, -ROAD, (short) 3), new RangeClamp(-EDGE, EDGE, ROAD, EDGE, (short) 2), floor()},
            // o a road from north to south with a block in it
            {new RangeClamp(-EDGE, -ROAD, -EDGE, EDGE, (short) 1), new RangeClamp(ROAD, EDGE, -EDGE, EDGE, (short) 0),
                new NearestEdgeClamp(-300, 300, -300, 300), floor()},
            // ^ a road from north to south, a ramp in it rising northward
            {new RangeClamp(-EDGE, -ROAD, -EDGE, EDGE, (short) 1), new RangeClamp(ROAD, EDGE, -EDGE, EDGE, (short) 0),
                new PlaneBounce(-ROAD, ROAD, -EDGE, EDGE, -EDGE, 0, EDGE, -EDGE, RAMP, -EDGE, EDGE, 0, EDGE), floor()},
            // r L 7 j bends, round walls about the corner they turn round: south-east, north-east, south-west, north-west
            bend(EDGE, EDGE),
            bend(EDGE, -EDGE),
            bend(-EDGE, EDGE),
            bend(-EDGE, -EDGE),
            // k a corner from north to west, its outer corner cut
            {new RangeClamp(ROAD, EDGE, -EDGE, EDGE, (short) 0), new RangeClamp(-EDGE, EDGE, ROAD, EDGE, (short) 2),
                new EdgeClipper(-300, ROAD, -300, ROAD, (short) 0), new NearestEdgeClamp(-EDGE, -ROAD, -EDGE, -ROAD), floor()}
        };
    }

    private static Constraint[] bend(float centerX, float centerZ) {
        // Two arc walls around the bend's corner: radii 2048 + 950 = 2998 and 2048 - 950 = 1098
        // leave a road 1900 wide, the same as on the straight tiles.
        return new Constraint[] {new RangeConstraint(-EDGE, EDGE, -EDGE, EDGE, EDGE + ROAD, centerX, centerZ, false),
                new RangeConstraint(-EDGE, EDGE, -EDGE, EDGE, EDGE - ROAD, centerX, centerZ, true), floor()};
    }

    private static Constraint floor() {
        return new FloorClamp(-EDGE, EDGE, -EDGE, EDGE, 0);
    }

    public static final int readLaps(int stage) {
        Stage layout = readLayout(stage);
        // Reads the stage file again for its laps line alone, with the same default of 1 as load.
        for (int i = 0; layout.getText(i).length() > 0; ++i) {
            if (layout.getText(i).startsWith("laps")) {
                return numbers(layout.getText(i))[0];
            }
        }
        return 1;
    }

    private static Stage readLayout(int stage) {
        Stage layout = new Stage();
        // Stage indices start at 0 and file names at 1, so stage 0 reads stage1.txt.
        layout.read("/content/stages/stage" + (stage + 1) + ".txt");
        return layout;
    }

    // The numbers after a line's first word
    private static int[] numbers(String line) {
        Vector values = new Vector();
        // Each word runs from a space to the next space or the end of the line, and empty words
        // from repeated spaces are skipped, so "box  300 900" gives {300, 900}. A non-numeric word
        // makes parseInt throw NumberFormatException.
        int from = line.indexOf(' ');
        while (from >= 0 && from < line.length()) {
            int to = line.indexOf(' ', from + 1);
            String word = line.substring(from + 1, to < 0 ? line.length() : to);
            if (word.length() > 0) {
                values.addElement(word);
            }
            from = to;
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; ++i) {
            result[i] = Integer.parseInt((String) values.elementAt(i));
        }
        return result;
    }
}
