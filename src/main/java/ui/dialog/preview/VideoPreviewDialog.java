/*
 * Shows a message with a cancel button and a lock button. The lock button calls the listener's
 * onLock and then dismisses; cancel only dismisses. The setters return the dialog, so calls can be
 * chained after create.
 */
package ui.dialog.preview;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import core.base.common.dialog.BaseDialog;
import app.common.base.util.PageUtils;

import com.landatro.xxwadg.R;

import java.io.File;

public class VideoPreviewDialog extends BaseDialog {

    public VideoLockListener listener;

    public VideoPreviewDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        // The layout is set here, before setupDialog and any setter, because each setter looks up
        // its view in it.
        setContentView(R.layout.app_dialog_ad_video_preview);
        PageUtils.getInstance().setupDialog(this);
    }

    public VideoPreviewDialog setContentText(String text) {
        TextView contentView = (TextView) findViewById(R.id.view_content);
        // Null or empty text falls back to a fixed default message. The text is parsed as HTML, so
        // simple tags format it.
        if (TextUtils.isEmpty(text)) {
            text = "因版权限制，观看30秒小视频解锁";
        }

        contentView.setText(Html.fromHtml(text));
        return this;
    }

    public VideoPreviewDialog setLockText(String lockText) {
        TextView lockView = (TextView) findViewById(R.id.btn_lock);
        // An empty lock text keeps the button text from the layout.
        if (!TextUtils.isEmpty(lockText)) {
            lockView.setText(Html.fromHtml(lockText));
        }
        return this;
    }

    public VideoPreviewDialog setListener(VideoLockListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public String getMimeType(File file) {
        String fileName = file.getName();
        String nameSuffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(nameSuffix);
    }

    public VideoPreviewDialog disableOutsideCancel(boolean cancelable) {
        // Turns off cancelling on a touch outside the dialog; cancelling with the back key is set
        // separately through setDialogCancelable.
        setCanceledOnTouchOutside(false);
        return this;
    }

    public VideoPreviewDialog setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public static VideoPreviewDialog create(Context context) {
        return new VideoPreviewDialog(context);
    }

    @Override
    public void initViews() {

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_cancel:
                        dismiss();
                        break;
                    case R.id.btn_lock:
                        if (listener != null) {
                            // The listener runs before dismiss, and a null listener still closes
                            // the dialog.
                            listener.onLock();
                        }
                        dismiss();
                        break;
                }
            }
        };
        findViewById(R.id.btn_cancel).setOnClickListener(clickListener);
        findViewById(R.id.btn_lock).setOnClickListener(clickListener);
    }

    /**
     * onLock has an empty body, so a subclass need not override it; without an override a lock
     * click just closes the dialog.
     */
    public static abstract class VideoLockListener {
        public void onLock() {
        }
    }
}
