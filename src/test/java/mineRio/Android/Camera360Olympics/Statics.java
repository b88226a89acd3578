package mineRio.Android.Camera360Olympics;

import java.lang.reflect.Field;

/**
 * Each test starts a new app process, but Robolectric keeps the classes, so the app's singletons
 * still hold the last test's application: this clears them as a new process would have them.
 */
public final class Statics {
	private Statics() {
	}

	public static void clear(Class<?> type, String... fields) {
		try {
			for (String name : fields) {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				field.set(null, null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
