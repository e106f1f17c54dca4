/*
 * Shows the privacy consent dialog. It contains a text line with two tappable titles that open the
 * service agreement and the privacy policy in WebActivity, and confirm and cancel buttons that
 * dismiss the dialog and then call the optional ActionListener. The setters return the dialog so
 * calls can be chained after create.
 */
package app.privacy.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.webview.ui.activity.WebActivity;

import core.base.common.dialog.BaseDialog;
import app.common.base.util.PageUtils;
import app.core.SchemeRouter;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Optional; the button handler checks for null before calling it.
     */
    public ActionListener listener;
    public PrivacyDialog(@NonNull Activity context) {
        super(context, R.style.CenterDialogAnimationStyle);
        setContentView(R.layout.dialog_privacy_service);
        PageUtils.getInstance().setupDialog(this);
    }



    public static PrivacyDialog create(Activity activity) {
        return new PrivacyDialog(activity);
    }


    public PrivacyDialog setCanceledOnOutside(boolean is) {
        setCanceledOnTouchOutside(is);
        return this;
    }

    /**
     * 是否支持点击返回键取消对话框
     */
    public PrivacyDialog setCanceledOnBack(boolean is) {
        setCancelable(is);
        return this;
    }



    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dismisses before the callback, so a listener that opens another screen does not find
        // this dialog still showing.
        if (id == R.id.btn_cancel) {
            dismiss();
            if(null != listener) {
                listener.onCancel();
            }
        } else if (id == R.id.btn_submit) {
            dismiss();
            if(null != listener) {
                listener.onConfirm();
            }
        }
    }

    /**
     * 初始化控件
     */
    @Override
    public void initViews() {
        TextView privacyText= (TextView)findViewById(R.id.dialog_provacy_text);
        // The span offsets below depend on this exact text: 0–4 is the five-character prefix, 5–11
        // covers the first bracketed title with its brackets, 11 is the joining character, and
        // 12–18 covers the second title. Any change to the text means changing the offsets too.
        SpannableString spannableString=new SpannableString("阅读完整版《服务协议》及《隐私政策》");
        //文字着色
        ForegroundColorSpan span=new ForegroundColorSpan(Color.parseColor("#28A9FF"));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#28A9FF")),5,11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(span,12,18,Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                SchemeRouter.launchActivityWithExtras(WebActivity.class.getCanonicalName(),"title","用户协议","url","http://docs.example/upload/agreement.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Does not call super, so the default link colour and underline are not applied;
                // the ForegroundColorSpan over the same range gives the colour.
                ds.setUnderlineText(false);
            }
        }, 5, 11, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                SchemeRouter.launchActivityWithExtras(WebActivity.class.getCanonicalName(),"title","隐私政策","url","http://docs.example/upload/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 12, 18, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not send taps to the ClickableSpans.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(spannableString);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    public PrivacyDialog setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Both callbacks are empty by default, so callers override only the ones they need.
     */
    public static abstract class ActionListener {
        public void onConfirm(){}
        public void onCancel(){}
    }
}
