/*
 * Forwards debug and warning messages to whatever listener is set on the shared instance, and
 * drops them silently while that listener is null.
 */
package logging;

public final class LogManager {
    public static final LogManager INSTANCE = new LogManager();
    public Logger2 listener;

    public static void debug(String message, Object... args) {
        // The field is read once into a local, so the null check and the call both use the same
        // listener even if the field is reassigned in between.
        Logger2 listener = INSTANCE.listener;
        if (listener != null) {
            listener.d(message, args);
        }
    }

    public static void warn(String message, Object... args) {
        Logger2 listener = INSTANCE.listener;
        if (listener != null) {
            listener.w(message, args);
        }
    }
}
