/*
 * Finds a child view by ID and casts it to the caller's type. It throws IllegalStateException with
 * the ID's resource name when no such view exists, and never returns null.
 */
package view;

import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

public class ViewUtils {

    private static final int[] buffer = new int[2];

    @NonNull
    public static <T extends View> T findView(@NonNull final View containerView, @IdRes final int viewId) {
        final View view = containerView.findViewById(viewId);
        if (view == null) {
            throw new IllegalStateException("View with id [" + containerView.getResources().getResourceName(viewId) + "] doesn't exist");
        }
        // The cast is unchecked, so a view of the wrong type fails with ClassCastException where
        // the caller uses the result, not here.
        return (T) view;
    }
}
