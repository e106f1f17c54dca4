/*
 * A pager page that shows one MediaInfo image in a pinch-zoom view loaded through Glide, under an
 * overlay with three states: loading animation, hidden, or error. setMediaData must come before
 * loadImage. In the error state the overlay's click listener is this class, so a tap runs onClick
 * and then loadImage again. Taps on the image itself go to the ImagePreviewClickListener. release
 * drops the views, after which loadImage only shows the empty-address error.
 */
package com.landatro.xxwadg.media.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import app.common.base.util.LogUtils;

import com.bumptech.glide.Glide;
import com.libs.dependence.view.PinchImageView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;

import java.io.File;

/**
 * 图片简单预览
*/
public class ImagePreviewPagerLayout extends FrameLayout implements View.OnClickListener {
    public static final String TAG = "ImagePreviewPager";
    public MediaInfo mediaInfo;

    public PinchImageView imageView;
    /**
     * Taken from loadingIcon's drawable the first time loading is shown and set back to null
     * whenever loading ends, so it always matches the drawable just set.
     */
    public AnimationDrawable loadingAnimation;
    public TextView loadingText;
    public ImageView loadingIcon;
    /**
     * Receives taps on the image only; the overlay's retry tap goes through onClick instead.
     */
    public ImagePreviewClickListener clickListener;

    public interface ImagePreviewClickListener{
        void onClick(View view);
    }

    public ImagePreviewPagerLayout(@NonNull Context context) {
        this(context,null);
    }

    public ImagePreviewPagerLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.app_pager_image_preview,this);
        imageView = findViewById(R.id.view_image);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
        loadingIcon = findViewById(R.id.view_ic_loading);
        loadingText = findViewById(R.id.view_tv_loading);
        // A null listener still makes the overlay clickable in Android, so while it is visible it
        // absorbs taps instead of passing them to the image.
        findViewById(R.id.view_loading).setOnClickListener(null);
    }

    public void loadImage(){
        // A missing MediaInfo or a released imageView goes straight to the error state.
        if (mediaInfo != null && imageView != null){
            showLoading();
            // DiskCacheStrategy.NONE means each call, including every retry, fetches the image
            // again instead of reading a disk copy.
            Glide.with(getContext())
                    .asBitmap()
                    .load(mediaInfo.getUrl())
                    .placeholder(R.drawable.app_ic_default_item_cover)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new BitmapImageViewTarget(imageView){

                        @Override
                        public void onDestroy() {
                            // The overlay is also hidden when Glide ends the target's lifecycle
                            // without a result.
                            super.onDestroy();
                            hideLoading();
                            LogUtils.log(TAG,"onDestroy");
                        }

                        @Override
                        public void setResource(Bitmap bitmap) {
                            super.setResource(bitmap);
                            LogUtils.log(TAG,"setResource");
                            hideLoading();

                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                            // Turns the overlay into a tap-to-retry error.
                            showErrorView("加载图片失败，点击重试");
                        }
                    });
        }else {
            showErrorView("图片地址为空");
        }
    }

    public void releaseGlide(){
        try {
            // Cancels any pending request for imageView; Glide.with throws when the host activity
            // is already destroyed, and that exception is only printed.
            Glide.with(getContext()).clear(imageView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
    public void showLoading(){
        View loadingView = findViewById(R.id.view_loading);
        loadingView.setVisibility(VISIBLE);
        loadingView.setOnClickListener(null);
        if(loadingText != null){
            loadingText.setText("图片加载中...");
        }
        if(loadingIcon != null){
            loadingIcon.setImageResource(R.drawable.lib_loading_anim);
            // Read once after the drawable is set; setImageResource gives a fresh drawable each
            // time, which is why hideLoading clears this field.
            if(loadingAnimation == null){
                loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
            }
            // Does not restart an animation that is already running.
            if(!loadingAnimation.isRunning()){
                loadingAnimation.start();
            }
        }
    }


    public void hideLoading(){
        if(loadingAnimation != null&&loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
        loadingAnimation = null;
        if(loadingIcon != null){
            // Resource 0 clears the icon.
            loadingIcon.setImageResource(0);
        }
        if(loadingText != null){
            loadingText.setText("");
        }
        View loadingView = findViewById(R.id.view_loading);
        // Clearing the listener here keeps a later tap on the overlay from starting a reload.
        loadingView.setVisibility(GONE);
        loadingView.setOnClickListener(null);
    }

    public PinchImageView getImageView() {
        return imageView;
    }

    @Override
    public void onClick(View v) {
        loadImage();
    }

    public void setMediaData(MediaInfo data){
        mediaInfo = data;
    }

    public String getMimeType(File file) {
        String name = file.getName();
        // Same suffix rule as elsewhere: "photo.JPG" gives "jpg", and MimeTypeMap returns null for
        // an unknown extension.
        String suffix = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        return  mime.getMimeTypeFromExtension(suffix);
    }

    /**
     * Overloads View.setOnClickListener with the image-tap interface; the view's own click
     * listener is not changed.
     */
    public void setOnClickListener(ImagePreviewClickListener l) {
        this.clickListener = l;
    }

    private void showErrorView(String text){
        View loadingView = findViewById(R.id.view_loading);
        loadingView.setVisibility(VISIBLE);
        // With this class as the listener, tapping the error overlay calls onClick, which calls
        // loadImage.
        loadingView.setOnClickListener(ImagePreviewPagerLayout.this);
        if(loadingText != null){
            loadingText.setText(text);
        }
        if(loadingAnimation != null&&loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
        loadingAnimation = null;
        if(loadingIcon != null){
            loadingIcon.setImageResource(R.drawable.lib_ic_net_error);
        }
    }

    public void release(){
        findViewById(R.id.view_loading).setOnClickListener(null);
        // The Glide clear must run before imageView is set to null, since it targets that view.
        releaseGlide();
        if(imageView != null){
            imageView.release();
            imageView.setImageResource(0);
            imageView = null;
        }
        if(loadingAnimation != null&&loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
        loadingAnimation = null;
        if(loadingIcon != null){
            loadingIcon.setImageResource(0);
            loadingIcon = null;
        }
        if(loadingText != null){
            loadingText.setText("");
            loadingText = null;
        }
        clickListener = null;
    }
}
