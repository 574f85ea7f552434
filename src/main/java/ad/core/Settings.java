/*
 * Static settings holder whose getters return constant values and whose setters, logError and
 * sendEvent have empty bodies, so nothing passed in is kept.
 */
package ad.core;

public class Settings {

	public static String getId() {
		return null;
	}

	public static void setId(String id) {
	}

	public static String getLabel() {
		return "";
	}

	public static void setLabel(String label) {
	}

	public static boolean enabled = false;

	public static void logError(String msg) {
	}

	public static void sendEvent(String event) {
	}
}
