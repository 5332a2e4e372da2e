import com.mascotcapsule.micro3d.v3.AffineTrans;
import com.mascotcapsule.micro3d.v3.FigureLayout;
import com.mascotcapsule.micro3d.v3.Texture;

/**
 * Static HUD that draws the cockpit frame and the steering wheel as two textured quads, laid out
 * for the current GameManager.orientation. init must run before render.
 */
public final class CockpitHud {

    private static Texture wheelTexture;
    private static Texture cockpitTexture;

    /**
     * These sizes read GameManager.screenWidth when the class is first loaded. They match the
     * orientation 0 layout and stay in effect only if init meets an orientation other than 0, 1 or
     * 2.
     */
    private static int[] wheelParams = {GameManager.screenWidth * 2 / 3, GameManager.screenWidth * 2 / 3, 0, 0, 0, 128, 128, 0};

    private static int[] cockpitParams = {GameManager.screenWidth, GameManager.screenWidth >> 2, 0, 0, 0, 128, 64, 0};

    private static int[] wheelOffset = {0, 0, 0};

    private static int[] cockpitOffset = {0, 0, 0};

    private static int[] noIndices = {0};

    private static FigureLayout layout;

    private static AffineTrans transform;

    private static int rotation = 0;

    private static int steeringAngle = 0;

    /**
     * Any exception is only printed. Fields assigned before the failure keep their new values, and
     * the rest keep their old ones.
     */
    public static final void init() {

        try {
            // Load in HUD textures
            wheelTexture = new Texture(ImageUtil.loadBytes("/content/interface/lenkrad.bmp"), true);
            cockpitTexture = new Texture(ImageUtil.loadBytes("/content/interface/cockpit.bmp"), true);

            // Create new render transform
            layout = new FigureLayout();
            transform = new AffineTrans();
            transform.setIdentity();

            // Position HUD elements based on camera view rotation (if any)
            switch (GameManager.orientation) {
                // Orientation 0 is upright. 1 and 2 are opposite quarter turns, ±1024 in micro3d's
                // 4096-per-turn angle units, so their sizes come from screenHeight.
                case 0:
                    rotation = 0;

                    // Set up position/size parameters for wheel quad
                    wheelParams[0] = GameManager.screenWidth * 2 / 3;
                    wheelParams[1] = GameManager.screenWidth * 2 / 3;
                    wheelParams[2] = 0;

                    // Position wheel (quad is 2/3 screen width, 2/3 screen width, center at 1/3 way across screen, height of whole screen)
                    wheelOffset[0] = GameManager.screenWidth * 2 / 6;  // X
                    // With Y at screenHeight, the wheel's center lies on the bottom edge, so only
                    // its upper half is on screen.
                    wheelOffset[1] = GameManager.screenHeight; // Y

                    // Set up position/size parameters for cockpit quad
                    cockpitParams[0] = GameManager.screenWidth;
                    cockpitParams[1] = GameManager.screenWidth >> 2;
                    cockpitParams[2] = 0;

                    // Position cockpit (quad is full screen width and 1/4 screen width, centered, near the bottom of the screen)
                    cockpitOffset[0] = GameManager.screenWidth >> 1;  // X
                    // The quad is raised by half its height (W >> 3 against W >> 2), so its lower
                    // edge is flush with the screen bottom. At width 240 the quad is 60 high and
                    // centered at screenHeight - 30.
                    cockpitOffset[1] = GameManager.screenHeight - (GameManager.screenWidth >> 3); // Y
                    break;

                case 1:
                    rotation = 1024;

                    // Set up position/size parameters for wheel quad
                    wheelParams[0] = GameManager.screenHeight * 2 / 3;
                    wheelParams[1] = GameManager.screenHeight * 2 / 3;

                    // Position wheel (quad is 2/3 screen height, 2/3 screen height)
                    wheelOffset[0] = 0;  // X
                    // The wheel's center sits on the left edge of the screen.
                    wheelOffset[1] = GameManager.screenHeight * 2 / 6; // Y

                    // Set up position/size parameters for cockpit quad
                    cockpitParams[0] = GameManager.screenHeight; // Use height as quad is rotated
                    cockpitParams[1] = GameManager.screenHeight >> 2;
                    // The cockpit quad is turned with the view here. The wheel's angle is left for
                    // render to set each frame.
                    cockpitParams[2] = 1024;

                    // Position cockpit (quad is full "screen height" (really width) and 1/4 screen "height" (really width))
                    cockpitOffset[0] = GameManager.screenHeight >> 3;  // X (use height)
                    // The rotated cockpit's short side runs along X, so centering it at H >> 3
                    // puts its edge flush with x = 0.
                    cockpitOffset[1] = GameManager.screenHeight >> 1; // Y (use height)
                    break;

                case 2:
                    rotation = -1024;

                    // Set up position/size parameters for wheel quad
                    wheelParams[0] = GameManager.screenHeight * 2 / 3;
                    wheelParams[1] = GameManager.screenHeight * 2 / 3;

                    // Position wheel (quad is 2/3 screen height, 2/3 screen height)
                    wheelOffset[0] = GameManager.screenWidth;  // X (use width)
                    wheelOffset[1] = GameManager.screenHeight - (GameManager.screenHeight * 2 / 6); // Y (use height)

                    // Set up position/size parameters for cockpit quad
                    cockpitParams[0] = GameManager.screenHeight; // Use height as quad is rotated
                    cockpitParams[1] = GameManager.screenHeight >> 2;
                    cockpitParams[2] = -1024;

                    // Position cockpit (quad is full "screen height" (really width) and 1/4 screen "height" (really width))
                    cockpitOffset[0] = GameManager.screenWidth - (GameManager.screenHeight >> 3);  // X (use height)
                    // This mirrors orientation 1, with the cockpit edge flush with the right side
                    // of the screen.
                    cockpitOffset[1] = GameManager.screenHeight - (GameManager.screenHeight >> 1); // Y (use height)
                    break;
            }

            // Reset steering angle
            steeringAngle = 0;

            layout.setAffineTrans(transform);

            // Set up screen size parameters for current screen resolution
            layout.setParallelSize(GameManager.screenWidth, GameManager.screenHeight);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If this is called once before every render, the eased angle settles at -350, since (-350 -
     * 150) * 7 / 10 = -350. turnRight settles at +350 the same way.
     */
    public static final void turnLeft() {

        // Turn the wheel left
        steeringAngle -= 150;
    }

    public static final void turnRight() {

        // Turn the wheel right
        steeringAngle += 150;
    }

    /**
     * Integer truncation decays the angle to exactly 0: 150, 105, 73, 51, 35, 24, 16, 11, 7, 4, 2,
     * 1, 0. The cockpit is flushed before the wheel is queued, so the wheel is drawn after it. The
     * wheel stays queued until the next flush.
     */
    public static final void render() {

        // Ease steering wheel/hud angle back towards center
        steeringAngle = steeringAngle * 7 / 10;

        // Add any temporary in-game roll angle to static view rotation angle
        wheelParams[2] = steeringAngle + rotation;

        // Draw cockpit frame
        GameManager.graphics3D.renderPrimitives(cockpitTexture, 0, 0, layout, GameManager.effect3D, 83894288, 1, cockpitOffset, noIndices, cockpitParams, noIndices);

        // Flush current list of primitives to screen
        GameManager.graphics3D.flush();

        // Draw wheel
        GameManager.graphics3D.renderPrimitives(wheelTexture, 0, 0, layout, GameManager.effect3D, 83894288, 1, wheelOffset, noIndices, wheelParams, noIndices);
    }

    /**
     * The null checks let dispose run twice or before init. init must reload the textures before
     * the next render.
     */
    public static final void dispose() {

        // Dispose of wheel texture
        if (wheelTexture != null) {
            wheelTexture.dispose();
        }

        wheelTexture = null;

        // Dispose of cockpit texture
        if (cockpitTexture != null) {
            cockpitTexture.dispose();
        }

        cockpitTexture = null;

        // Dispose of layout
        layout = null;

        // Dispose of transform
        transform = null;
    }
}
