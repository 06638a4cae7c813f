/*
 * Before each test, reaches into RobolectricTestRunner's sandboxManager through reflection and
 * clears its sandboxesByKey map. super.getSandbox then finds no cached sandbox and builds a new
 * one, so each test starts with fresh static state.
 */
package brasaria.start;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.SandboxManager;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric with a fresh sandbox for every test: the SDK keeps its state in static fields, and
 * every test starts the program anew, as a new process on a device would.
 */
public class ProgramRunner extends RobolectricTestRunner {

	public ProgramRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected AndroidSandbox getSandbox(FrameworkMethod method) {
		try {
			// Both fields are looked up by name; if either is absent, the test fails with
			// IllegalStateException.
			Field manager = RobolectricTestRunner.class.getDeclaredField("sandboxManager");
			manager.setAccessible(true);
			Field cache = SandboxManager.class.getDeclaredField("sandboxesByKey");
			cache.setAccessible(true);
			((Map<?, ?>) cache.get(manager.get(this))).clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return super.getSandbox(method);
	}
}
