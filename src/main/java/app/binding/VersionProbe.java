package app.binding;

import kotlin.KotlinVersion;

/**
 * Reads the version string held by {@link KotlinVersion#CURRENT}.
 */
public final class VersionProbe {
	/**
	 * Returns the version string, or null when the class cannot be loaded at runtime.
	 */
	public static String getVersion() {
		// Catching NoClassDefFoundError makes callers get null instead of an error when KotlinVersion
		// cannot load.
		try {
			return KotlinVersion.CURRENT.toString();
		}
		catch (NoClassDefFoundError e) {
			return null;
		}
	}
}
