/*
 * Shows one anchor's profile and two media rows for the user id taken from the intent. The
 * presenter is created and attached before parseIntent asks it for the profile, and the answer
 * comes back in showUserInfo. parseIntent also hands the id to imageView and videoView, so
 * initViews must have assigned them first. onNewIntent reloads everything for a new id in the same
 * screen, and onDestroy releases both rows.
 */
package com.landatro.xxwadg.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.base.util.ToastUtil;
import app.image.ImageLoader;
import app.module.base.user.contract.UserMediaContract;
import app.module.base.user.presenter.UserMediaPresenterImpl;

import com.libs.dependence.view.CommentTitleView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatActivity;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.view.MediaUserView;
import com.landatro.xxwadg.user.entity.AnchormanInfo;

import java.util.List;

/**
 * An anchor's page: profile from anchor_one, then a row of their images and one of their videos.
 * Started with the String extra "to_usreid".
 */
public class AnchormanDetailsActivity extends BaseCompatActivity<UserMediaPresenterImpl>
        implements UserMediaContract.UserMediaView {

    /**
     * Replaced each time an intent is parsed, so it always holds the id most recently loaded.
     */
    public String userId;
    public MediaUserView imageView;
    public MediaUserView videoView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached before parseIntent runs, because parseIntent calls loadUserInfo on it.
        presenter = new UserMediaPresenterImpl();
        presenter.onViewAttached(this);
        setContentView(R.layout.app_activity_anchorman_details);
        parseIntent(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Loads the new id's profile and media in place of the current ones without recreating the
        // screen.
        parseIntent(intent);
    }

    @Override
    public void initViews() {
        ((CommentTitleView) findViewById(R.id.title_view)).setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View view) {
                finish();
            }
        });
        imageView = (MediaUserView) findViewById(R.id.anchor_images);
        videoView = (MediaUserView) findViewById(R.id.anchor_videos);
    }

    @Override
    public void initData() {
    }

    private void parseIntent(Intent intent) {
        userId = intent.getStringExtra("to_usreid");
        // A missing or empty extra shows a toast and closes the screen before anything is
        // requested.
        if (TextUtils.isEmpty(userId)) {
            ToastUtil.show("用户ID为空");
            finish();
            return;
        }
        presenter.loadUserInfo(userId);
        // Both rows get the same id, and the loading itself is left to MediaUserView.
        imageView.loadUserMedias(userId);
        videoView.loadUserMedias(userId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // These stay null if initViews never assigned them, so onDestroy checks before releasing.
        if (imageView != null) {
            imageView.release();
        }
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void showUserInfo(AnchormanInfo info) {
        ((TextView) findViewById(R.id.anchor_nickname)).setText(info.getNickname());
        ((TextView) findViewById(R.id.anchor_signature)).setText(info.getSignature());
        // Builds a one-line summary. For example, age "22" and city "Shanghai" give "22岁 ·
        // Shanghai", only a city gives "Shanghai", and neither gives an empty line.
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(info.getAge())) {
            sb.append(info.getAge()).append("岁");
        }
        if (!TextUtils.isEmpty(info.getCity())) {
            sb.append(sb.length() > 0 ? " · " : "").append(info.getCity());
        }
        ((TextView) findViewById(R.id.anchor_info)).setText(sb);
        ImageLoader.getInstance().load((ImageView) findViewById(R.id.anchor_avatar), info.getAvatar());
    }

    @Override
    public void showErrorView(String method, int code, String message) {
        // Only this overload reacts, and only when there is a message; an empty message stays
        // silent.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(message);
        }
    }

    @Override
    public void showErrorView(int code, String message) {
    }

    @Override
    public void showLoadingView(String method) {
    }

    @Override
    public void showUserMedias(List<MediaInfo> mediaInfos) {
    }

    @Override
    public void complete() {
    }
}
