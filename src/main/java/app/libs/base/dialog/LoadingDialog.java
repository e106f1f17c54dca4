/*
 * A dialog in the shared dialog style that holds a spinner layout and one message line. Touches
 * outside do not close it. setMessage hides the line for an empty or null message, so the spinner
 * can stand alone.
 */
package app.libs.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.landatro.xxwadg.R;

/**
 * A small spinner dialog with a message.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;

    public LoadingDialog(Context context) {
        super(context, R.style.BaseDialogStyle);
        setContentView(R.layout.base_dialog_loading);
        messageView = (TextView) findViewById(R.id.base_loading_message);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }
}
