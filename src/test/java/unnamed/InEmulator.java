package unnamed;

import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;

/**
 * Runs a test class inside MicroEmulator's device: starts MainMIDlet headless as the host does,
 * then loads the test class through the emulator's MIDlet class loader, so that the test calls
 * the same game objects that the device runs. Surefire gives every test class a JVM of its own.
 */
public class InEmulator extends BlockJUnit4ClassRunner {

	public InEmulator(Class<?> testClass) throws Exception {
		super(startMIDlet().loadClass(testClass.getName()));
	}

	private static ClassLoader startMIDlet() throws Exception {
		Headless.main(new String[] {"--resizableDevice", "360", "640", "--appclasspath", "target/classes", "com.oblanex.game.MainMIDlet"});
		MIDletClassLoader loader = (MIDletClassLoader) MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		// the test shares JUnit and the emulator's bridge with the runner
		String[] shared = {"org.junit.Test", "org.junit.Assert", "org.junit.runner.RunWith", "org.microemu.MIDletBridge"};
		for (int i = 0; i < shared.length; i++) {
			loader.disableClassPreporcessing(shared[i]);
		}
		return loader;
	}
}
