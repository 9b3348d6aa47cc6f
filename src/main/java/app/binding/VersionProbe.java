package app.binding;

import qi.j_2;

/**
 * Reads the version string held by {@code j_2.f}.
 */
public final class VersionProbe {
	/**
	 * Returns the version string, or null when the class cannot be loaded at runtime.
	 */
	public static String getVersion() {
		// Catching NoClassDefFoundError makes callers get null instead of an error when j_2 cannot
		// load.
		try {
			return j_2.f.toString();
		}
		catch (NoClassDefFoundError e) {
			return null;
		}
	}
}
