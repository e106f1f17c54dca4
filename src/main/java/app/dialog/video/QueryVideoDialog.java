/*
 * A centered dialog with a title, optional body text, a submit button and a close button, whose
 * setters return the dialog so calls chain after create. A single click handler sends each button
 * press to the ActionListener and then dismisses. The overridden dismiss reports onDismiss
 * afterwards, so a button press produces two callbacks in order, for example onSubmit then
 * onDismiss.
 */
package app.dialog.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import core.base.common.dialog.BaseDialog;
import app.common.base.util.PageUtils;

import com.landatro.xxwadg.R;

import java.io.File;

public class QueryVideoDialog extends BaseDialog {

    public ActionListener listener;

    /**
     * The layout is set in the constructor, so the chained setters can find their views right
     * after create.
     */
    public QueryVideoDialog(@NonNull Context context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.app_dialog_quire_video_layout);
        PageUtils.getInstance().setupDialog(this);
    }

    public QueryVideoDialog setOutsideTouchCancel(boolean isCancel) {
        this.setCanceledOnTouchOutside(isCancel);
        return this;
    }

    public QueryVideoDialog setCloseButtonVisible(boolean isVisible) {
        findViewById(R.id.btn_close).setVisibility(isVisible ? View.VISIBLE : View.GONE);
        return this;
    }

    public static QueryVideoDialog create(Context context) {
        return new QueryVideoDialog(context);
    }

    @Override
    public void initViews() {
        // One handler serves both buttons; the listener callback runs before dismiss, and dismiss
        // then adds onDismiss.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.btn_close) {
                    if (null != listener) {
                        listener.onClose();
                    }
                    QueryVideoDialog.this.dismiss();
                } else if (id == R.id.btn_submit) {
                    if (null != listener) {
                        listener.onSubmit();
                    }
                    QueryVideoDialog.this.dismiss();
                }
            }
        };

        findViewById(R.id.btn_close).setOnClickListener(onClickListener);
        findViewById(R.id.btn_submit).setOnClickListener(onClickListener);
    }

    /**
     * Title and submit text are set as given, while the body view is hidden when content is null
     * or empty and shown otherwise.
     */
    public QueryVideoDialog setContent(String title, String content, String submitText) {
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSubmit = findViewById(R.id.btn_submit);
        TextView tvContent = findViewById(R.id.tv_content);
        tvTitle.setText(title);
        tvSubmit.setText(submitText);
        tvContent.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        tvContent.setText(content);
        return this;
    }

    public QueryVideoDialog enableCancel(boolean enableCancel) {
        this.setCancelable(enableCancel);
        return this;
    }

    public QueryVideoDialog setListener(ActionListener actionListener) {
        this.listener = actionListener;
        return this;
    }

    /**
     * check mimeType
     */
    public String getMimeType(File file) {
        String name = file.getName();
        // Takes the text after the last dot, so "clip.MP4" gives "mp4"; with no dot lastIndexOf
        // returns -1 and the whole name is used. MimeTypeMap returns null for an extension it
        // doesn't know.
        String extension = name.substring(name.lastIndexOf(".") + 1, name.length());
        extension = extension.toLowerCase();
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        return myMime.getMimeTypeFromExtension(extension);
    }

    /**
     * Every callback has an empty body, so subclasses override only the events they need.
     */
    public abstract static class ActionListener {
        public void onClose() {

        }

        public void onSubmit() {

        }

        public void onDismiss() {

        }
    }

    /**
     * The parent dismiss runs first and onDismiss follows, for button presses and direct calls to
     * this method alike.
     */
    @Override
    public void dismiss() {
        super.dismiss();

        if (null != listener) {
            listener.onDismiss();
        }

    }
}
