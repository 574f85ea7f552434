/* Part of the AppLovin MAX stand-in (not an SDK class): the full-screen window a shown ad occupies until the user closes it. */
package com.applovin.mediation.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.FrameLayout;

final class StandInScreen {

    private StandInScreen() {
    }

    /**
     * Opens a full-screen dialog. A tap on it runs onClick; closing it (back key or dismiss())
     * runs onClose.
     */
    static void open(Context context, final Runnable onClick, final Runnable onClose) {
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = new FrameLayout(context);
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        dialog.setContentView(content);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                onClose.run();
            }
        });
        dialog.show();
    }
}
