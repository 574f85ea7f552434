/* Stand-in for the maker's consent helper consent.GdprConsentHelper: only the members this project calls; plain local behaviour. */
package consent;

import android.content.Context;
import android.content.SharedPreferences;

public final class GdprConsentHelper {
    private static final String PREFS = "gdpr_consent_helper";
    private static final String KEY_CONSENT = "consent";

    private GdprConsentHelper() {
    }

    /** Keeps the user's GDPR consent in the app's shared preferences. */
    public static void setConsent(boolean consent, Context context) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(KEY_CONSENT, consent).apply();
    }
}
