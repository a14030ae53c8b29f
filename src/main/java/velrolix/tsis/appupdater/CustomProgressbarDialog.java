/*
 * A Dialog subclass styled with R.style.NewDialog that displays a spinning ProgressBar. The
 * shorter show overloads supply defaults (not indeterminate, not cancelable, no cancel listener)
 * and delegate to the six-argument version. That version sets the title, cancelability and
 * listener, adds the bar at wrap-content size, and shows the dialog before returning it.
 */
package velrolix.tsis.appupdater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public  class CustomProgressbarDialog extends Dialog {

    public CustomProgressbarDialog(Context context) {
        super(context, R.style.NewDialog);
    }

    public static CustomProgressbarDialog show(Context context, CharSequence title,
            CharSequence message) {
        return show(context, title, message, false);
    }

    public static CustomProgressbarDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate) {
        return show(context, title, message, indeterminate, false, null);
    }

    public static CustomProgressbarDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable, null);
    }

    public static CustomProgressbarDialog show(Context context, CharSequence title,
            CharSequence message, boolean indeterminate,
            boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        CustomProgressbarDialog dialog = new CustomProgressbarDialog(context);

        dialog.setTitle(title);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        ProgressBar p = new ProgressBar(context);
        dialog.addContentView(p, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Shown before returning, so callers get a visible dialog and close it with dismiss.
        dialog.show();

        return dialog;
    }

}
