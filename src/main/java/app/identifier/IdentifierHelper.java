/*
 * Static shortcuts that forward support checks and identifier lookups to the shared
 * IdentifierClient instance for a context.
 */
package app.identifier;

import android.content.Context;

public class IdentifierHelper {
    public static boolean isSupported(Context context) {
        return IdentifierClient.getInstance(context).isSupported();
    }

    public static String getIdentifier(Context context){
        return IdentifierClient.getInstance(context).getIdentifier();
    }
}
