/*
 * Content observer that forwards each change notification to an IdentifierClient, tagged with the
 * identifier type and value name given at construction.
 */
package app.identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    private IdentifierClient client = null;
    private int idType;
    private String key;

    public IdentifierObserver(IdentifierClient identifierClient, int type, String valueName) {
        // A null handler means Android calls onChange directly on the thread that delivers the
        // notification, not on a looper.
        super(null);
        client = identifierClient;
        idType = type;
        key = valueName;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.notifyChanged(idType, key);
        } else {
            Log.e("VMS_IDLG_SDK_Observer", "mIdentifierIdClient is null");
        }
    }
}
