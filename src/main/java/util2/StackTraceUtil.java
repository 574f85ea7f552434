/*
 * Turns a throwable and its cause chain into one string of stack traces, or returns null when
 * given null.
 */
package util2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Utility methods for stack traces.
 */
public class StackTraceUtil {

    public static String stackTraceToString(final Throwable e) {
        String stackTraceAsString = null;
        if (e == null) {
            return null;
        }

        try {
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            e.printStackTrace(printWriter);

            Throwable cause = e.getCause();
            // Follows getCause() until it is null and prints each cause's trace after the main
            // one, into the same writer.
            while (cause != null) {
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }

            // The result is only assigned here. If printing throws earlier, the method returns
            // null rather than a partial trace.
            stackTraceAsString = writer.toString();
            printWriter.close();
            writer.close();
        } catch (Exception exp) {
            // the result keeps whatever was already collected
        }

        return stackTraceAsString;
    }
}
