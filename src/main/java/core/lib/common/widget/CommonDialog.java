/*
 * Collects text, colors and flags through chained setters. build then loads base_dialog_confirm
 * into a Dialog, applies only the options that were set over the layout's defaults, and wires both
 * buttons to dismiss. build does not show the dialog, and each call makes a new one from the same
 * settings.
 */
package core.lib.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import app.common.base.util.PageUtils;

import com.landatro.xxwadg.R;

/**
 * Builder of a message dialog with a confirm button and an optional cancel button; both
 * close the dialog (callers listen with setOnDismissListener).
 */
public class CommonDialog {

    private final Context context;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    private int textSizePx;
    /**
     * Boxed so that null means unset, which lets a color of 0 still be applied.
     */
    private Integer confirmColor;
    private Integer contentColor;
    /**
     * By default the cancel button shows and back closes the dialog.
     */
    private boolean showCancel = true;
    private boolean cancelable = true;

    private CommonDialog(Context context) {
        this.context = context;
    }

    public static CommonDialog with(Context context) {
        return new CommonDialog(context);
    }

    public CommonDialog title(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog content(String content) {
        this.content = content;
        return this;
    }

    public CommonDialog confirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public CommonDialog cancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    /** Text size of the content and buttons, in pixels. */
    public CommonDialog textSize(int px) {
        this.textSizePx = px;
        return this;
    }

    public CommonDialog confirmColor(int color) {
        this.confirmColor = color;
        return this;
    }

    public CommonDialog contentColor(int color) {
        this.contentColor = color;
        return this;
    }

    public CommonDialog showCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public CommonDialog cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Builds the dialog; the flag says whether a touch outside closes it. */
    public Dialog build(boolean canceledOnTouchOutside) {
        final Dialog dialog = new Dialog(context, R.style.BaseDialogStyle);
        // The content must be set before the findViewById calls below, which would otherwise find
        // nothing.
        dialog.setContentView(R.layout.base_dialog_confirm);
        PageUtils.getInstance().setupDialog(dialog);
        dialog.setCancelable(cancelable);
        // A touch outside closes the dialog only when both flags are true, so cancelable(false)
        // with build(true) gives false.
        dialog.setCanceledOnTouchOutside(cancelable && canceledOnTouchOutside);

        TextView titleView = (TextView) dialog.findViewById(R.id.base_dialog_title);
        TextView contentView = (TextView) dialog.findViewById(R.id.base_dialog_message);
        TextView confirmView = (TextView) dialog.findViewById(R.id.base_dialog_confirm);
        TextView cancelView = (TextView) dialog.findViewById(R.id.base_dialog_cancel);

        titleView.setText(title);
        // An empty or null title hides the title row.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        // An empty confirm or cancel text keeps the layout's own label.
        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }
        // The default of 0 keeps the layout's sizes. A size that was set goes to the content and
        // both buttons, but not to the title.
        if (textSizePx > 0) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            confirmView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        }
        if (confirmColor != null) {
            confirmView.setTextColor(confirmColor);
        }
        if (contentColor != null) {
            contentView.setTextColor(contentColor);
        }
        cancelView.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        // The divider between the buttons hides together with the cancel button.
        dialog.findViewById(R.id.base_dialog_button_divider).setVisibility(showCancel ? View.VISIBLE : View.GONE);

        // One listener serves both buttons, so a dismiss listener can't tell which one was
        // pressed.
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        confirmView.setOnClickListener(dismiss);
        cancelView.setOnClickListener(dismiss);
        return dialog;
    }
}
