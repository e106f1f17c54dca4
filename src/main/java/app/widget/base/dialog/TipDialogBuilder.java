/*
 * Wraps one Dialog in the app's BaseDialogStyle and configures it through chained calls: create
 * it, set the content view and cancel rules, then show it.
 */
package app.widget.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.landatro.xxwadg.R;

/**
 * Shows a caller-built content view in a centred dialog.
 */
public class TipDialogBuilder {

    private final Dialog dialog;

    private TipDialogBuilder(Activity activity) {
        // The dialog is built once here, and every chained setter as well as show and dismiss act
        // on this same instance.
        dialog = new Dialog(activity, R.style.BaseDialogStyle);
    }

    public static TipDialogBuilder create(Activity activity) {
        return new TipDialogBuilder(activity);
    }

    public TipDialogBuilder setContentView(View view, ViewGroup.LayoutParams params) {
        dialog.setContentView(view, params);
        return this;
    }

    public TipDialogBuilder setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public TipDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        // Calling dismiss on a dialog that is not showing does nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
