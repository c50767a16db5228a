package unnamed;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Starts the game headless in MicroEmulator, once for each test class, and runs the test class
 * as loaded by the game's own class loader, so that it reaches the running game.
 */
public class MidletRunner extends BlockJUnit4ClassRunner {
    public MidletRunner(Class<?> test) throws Exception {
        super(start(test));
    }

    private static Class<?> start(Class<?> test) throws Exception {
        // Starts the game from game.jad's properties before the test class is loaded; each test
        // class starts its own.
        Headless.main(new String[] { "--propertiesjad", "game.jad", "ru.lanvetia.general.MIDlet" });
        MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // JUnit's annotations and the host's bridge must be the runner's own, not copies made by the game's loader
        for (String name : new String[] { "org.junit.Test", "org.junit.Test$None", "org.junit.Before", "org.junit.runner.RunWith",
            "org.microemu.MIDletBridge", "org.microemu.MicroEmulator" }) {
            loader.disableClassPreporcessing(name);
        }
        // Loaded by the game's loader, the test's game classes and their statics are those of the
        // running game.
        return loader.loadClass(test.getName());
    }
}
