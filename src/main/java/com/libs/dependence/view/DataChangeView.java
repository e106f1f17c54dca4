/*
 * An overlay with two parts, a loading layout and a message layout (icon and text). The show
 * methods make the overlay visible and switch which part shows. reset hides both parts and the
 * overlay. Tapping the message layout calls the OnRefreshListener, and the message layout is
 * visible only in the empty and error states.
 */
package com.libs.dependence.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatro.xxwadg.R;

/**
 * Shows the state of a data load in place of the content: loading, empty or error. A tap on the
 * empty or error state asks the OnRefreshListener to load again.
 */
public class DataChangeView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private View loadingLayout;
    private TextView loadingText;
    private View messageLayout;
    private ImageView messageIcon;
    private TextView messageText;
    private OnRefreshListener onRefreshListener;

    public DataChangeView(Context context) {
        this(context, null);
    }

    public DataChangeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataChangeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayoutId is called from the constructor, so a subclass override runs before that
        // subclass's own field initialisers and must not depend on them.
        LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        loadingLayout = findViewById(R.id.base_change_loading);
        loadingText = (TextView) findViewById(R.id.base_change_loading_text);
        messageLayout = findViewById(R.id.base_change_message_layout);
        messageIcon = (ImageView) findViewById(R.id.base_change_icon);
        messageText = (TextView) findViewById(R.id.base_change_message);
        // The whole message layout is the tap area for a reload.
        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh();
                }
            }
        });
    }

    /**
     * A replacement layout must contain every id found in the constructor, because the other
     * methods use those views without null checks.
     */
    public int getLayoutId() {
        return R.layout.base_view_data_change;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    /** Switches to the loading state without changing this view's own visibility. */
    public void startLoading() {
        // The message is hidden first, so only the loading part shows.
        messageLayout.setVisibility(GONE);
        loadingLayout.setVisibility(VISIBLE);
    }

    /** Leaves the loading state. */
    public void stopLoading() {
        // Leaves the message layout and this view's own visibility as they are.
        loadingLayout.setVisibility(GONE);
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String text) {
        // Null or empty text uses the default loading string. The overlay is then made visible
        // before switching parts.
        loadingText.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.base_text_loading) : text);
        setVisibility(VISIBLE);
        startLoading();
    }

    public void showEmpty() {
        showEmpty(null);
    }

    public void showEmpty(String text) {
        // Null or empty text uses the default empty string, always with the empty icon.
        showMessage(TextUtils.isEmpty(text) ? getContext().getString(R.string.base_text_empty) : text,
                R.drawable.base_ic_empty);
    }

    public void showError(String text) {
        // Uses the network error icon. Null or empty text falls back to the network error string.
        showError(text, R.drawable.lib_ic_net_error);
    }

    public void showError(String text, int iconRes) {
        // An iconRes of 0 hides the icon; see showMessage.
        showMessage(TextUtils.isEmpty(text) ? getContext().getString(R.string.lib_text_net_error) : text, iconRes);
    }

    /** Hides every state and the view itself. */
    public void reset() {
        // Hides both parts as well as the overlay, so a later setVisibility(VISIBLE) alone shows
        // nothing.
        stopLoading();
        messageLayout.setVisibility(GONE);
        setVisibility(GONE);
    }

    private void showMessage(String text, int iconRes) {
        // Loading is hidden first, so the message replaces it.
        stopLoading();
        messageText.setText(text);
        // For example, showError("x", 0) shows the text with the icon GONE.
        if (iconRes != 0) {
            messageIcon.setImageResource(iconRes);
            messageIcon.setVisibility(VISIBLE);
        } else {
            messageIcon.setVisibility(GONE);
        }
        messageLayout.setVisibility(VISIBLE);
        // Makes the overlay visible as well, in case reset had hidden it.
        setVisibility(VISIBLE);
    }
}
