import java.io.File;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Starts the game in MicroEmulator's headless phone, as the phone starts it (CCMIDlet from the game's classes,
 * loaded and rewritten by the emulator's MIDlet class loader), and runs the test class inside that loader,
 * so that the test sees the game's own running classes.
 */
public class PhoneRunner extends BlockJUnit4ClassRunner {

    // The annotations JUnit looks for stay JUnit's own
    private static final String[] SHARED = {"org.junit.Test", "org.junit.Test$None", "org.junit.Before",
        "org.junit.After", "org.junit.runner.RunWith"};

    public PhoneRunner(Class<?> test) throws Exception {
        super(boot(test));
    }

    private static synchronized Class<?> boot(Class<?> test) throws Exception {
        // Only the first test class starts the emulator; later classes in this JVM reuse its
        // MIDlet and loader.
        if (MIDletBridge.getCurrentMIDlet() == null) {
            String classes = new File("target/classes").getAbsolutePath() + File.pathSeparator
                    + new File("target/test-classes").getAbsolutePath();
            // The test classes sit on the MIDlet class path too, so the game's loader can load
            // them.
            Headless.main(new String[] {"--appclassloader", "relaxed", "--appclasspath", classes, "CCMIDlet"});
        }
        MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        for (int i = 0; i < SHARED.length; ++i) {
            loader.disableClassPreporcessing(SHARED[i]);
        }
        // Loaded through the game's loader, the test reaches the running game's statics, not a
        // second, idle copy.
        return loader.loadClass(test.getName());
    }
}
