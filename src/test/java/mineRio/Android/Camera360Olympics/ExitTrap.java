package mineRio.Android.Camera360Olympics;

import java.security.Permission;

/**
 * Keeps the app's System.exit calls from ending the test JVM: an exit that the app's code asks
 * for throws Exit instead, and is counted; other exits (the test runner's own) go through. Needs
 * -Djava.security.manager=allow (surefire's argLine).
 */
public final class ExitTrap extends SecurityManager {
	public static final class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			super("System.exit(" + status + ")");
			this.status = status;
		}
	}

	private static volatile int sExits;

	/** Installs the trap (once per JVM) and returns the number of exits asked for so far. */
	public static int install() {
		if (!(System.getSecurityManager() instanceof ExitTrap)) {
			System.setSecurityManager(new ExitTrap());
		}
		return sExits;
	}

	public static int exits() {
		return sExits;
	}

	@Override
	public void checkExit(int status) {
		for (StackTraceElement caller : new Throwable().getStackTrace()) {
			if (caller.getClassName().startsWith("mineRio.Android.Camera360Olympics.")
					&& !caller.getClassName().equals(ExitTrap.class.getName())) {
				sExits++;
				throw new Exit(status);
			}
		}
	}

	@Override
	public void checkPermission(Permission permission) {
	}

	@Override
	public void checkPermission(Permission permission, Object context) {
	}
}
