/*
 * Builds and shows a two-button confirmation dialog. create() inflates the layout and wires both
 * buttons once. The setters then fill in texts and flags and return the same object for chaining,
 * and show() displays it and hands back the underlying Dialog. Each button click first dismisses
 * the dialog and then calls the current listener. The listener is read at click time, so
 * setListener may come before or after show().
 */
package app.common.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.common.base.util.PageUtils;

import com.landatro.xxwadg.R;

/**
 * A title, a message and confirm / cancel buttons. Either button closes the dialog and then
 * tells the listener.
 */
public class ConfirmDialog {

    private final Dialog dialog;
    private ConfirmListener listener;

    private ConfirmDialog(Context context) {
        dialog = new Dialog(context, R.style.BaseDialogStyle);
        dialog.setContentView(R.layout.base_dialog_confirm);
        // Gives the window the shared dialog sizing and centring once the content view is in
        // place.
        PageUtils.getInstance().setupDialog(dialog);
        dialog.findViewById(R.id.base_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the listener runs with the
                // dialog already closed; with a null listener a click only closes it.
                dialog.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        dialog.findViewById(R.id.base_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public static ConfirmDialog create(Context context) {
        return new ConfirmDialog(context);
    }

    public ConfirmDialog setTitle(String title) {
        TextView view = (TextView) dialog.findViewById(R.id.base_dialog_title);
        view.setText(title);
        // An empty or null title hides the title view, so a message-only dialog shows no blank
        // header row.
        view.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        ((TextView) dialog.findViewById(R.id.base_dialog_message)).setText(message);
        return this;
    }

    public ConfirmDialog setConfirmText(String text) {
        ((TextView) dialog.findViewById(R.id.base_dialog_confirm)).setText(text);
        return this;
    }

    public ConfirmDialog setCancelText(String text) {
        ((TextView) dialog.findViewById(R.id.base_dialog_cancel)).setText(text);
        return this;
    }

    /**
     * This class sets no cancel listener, so a back-key or outside-touch cancel reaches neither
     * callback unless the caller adds one on the Dialog that show() returns.
     */
    public ConfirmDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ConfirmDialog setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog show() {
        dialog.show();
        return dialog;
    }

    /** Both callbacks default to doing nothing. */
    public static abstract class ConfirmListener {
        public void onConfirm() {
        }

        public void onCancel() {
        }
    }
}
