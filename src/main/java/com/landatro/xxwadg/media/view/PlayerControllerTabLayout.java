/*
 * Renders one controller tab as an icon with a title, inflated from a layout and styled from XML
 * attributes. Callers such as the preview overlay change the icon, title and text style at runtime
 * through the setters, and each setter skips the update when its child view is missing.
 */
package com.landatro.xxwadg.media.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatro.xxwadg.R;

import java.io.File;

public class PlayerControllerTabLayout extends LinearLayout{
    public ImageView icon;
    public TextView title;

    public AnimationDrawable animation;


    public PlayerControllerTabLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public PlayerControllerTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.app_view_video_player_tab_layout, this);

        icon = findViewById(R.id.view_btn_icon);
        title = findViewById(R.id.view_btn_title);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PlayerControllerTabLayout);
            Drawable iconDrawable = a.getDrawable(R.styleable.PlayerControllerTabLayout_tab_icon);
            // Without attributes the inflated layout keeps its own styling. With attributes, a
            // missing color defaults to white and a missing size to 12 pixels, not 12 sp.
            int titleColor = a.getColor(R.styleable.PlayerControllerTabLayout_tab_title_color, Color.parseColor("#FFFFFF"));
            String nameText = a.getString(R.styleable.PlayerControllerTabLayout_tab_title);
            int titleSize = a.getDimensionPixelSize(R.styleable.PlayerControllerTabLayout_tab_title_size, 12);

            if(iconDrawable!=null) {
                icon.setImageDrawable(iconDrawable);
            }

            title.setTextColor(titleColor);
            // getDimensionPixelSize already returns pixels, hence COMPLEX_UNIT_PX here;
            // setTitleSize takes sp instead.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);
            title.setText(nameText);

            a.recycle();
        }

    }

    public void setIcon(@DrawableRes int resId) {
        if (icon != null) {
            icon.setImageResource(resId);
        }
    }

    public void setTextColor(@ColorInt int color) {
        if (title != null) {
            title.setTextColor(color);
        }
    }

    public void setTitle(String content) {
        if (title != null) {
            title.setText(content);
        }
    }

    public void setTitleSize(int size){
        if(title!=null){
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    /**
     * 停止动画
     */
    public void stopAnimation(){
        // Stops the animation only if it is running, then drops the reference in either case.
        if(animation!=null&&animation.isRunning()){
            animation.stop();
        }

        animation = null;
    }

    /**
     * Same lookup as in the preview overlay: the lowercased text after the last dot is mapped by
     * MimeTypeMap, giving null for an unknown extension.
     */
    public String getMimeType(File f){
        String fileName = f.getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") + 1,fileName.length()).toLowerCase();
        String mime =  MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        return mime;
    }
}
