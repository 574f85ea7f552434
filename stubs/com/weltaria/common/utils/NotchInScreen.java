/* Stand-in for the maker's common library (NotchInScreen): whether the display has a cutout.
 * Only the members this project calls. */
package com.weltaria.common.utils;

import android.app.Activity;
import android.content.Context;
import android.view.WindowInsets;

public class NotchInScreen {
    public boolean hasNotchInScreen;

    private NotchInScreen(Context context) {
        if (context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            hasNotchInScreen = insets != null && insets.getDisplayCutout() != null;
        }
    }

    public static NotchInScreen getInstance(Context context) {
        return new NotchInScreen(context);
    }
}
