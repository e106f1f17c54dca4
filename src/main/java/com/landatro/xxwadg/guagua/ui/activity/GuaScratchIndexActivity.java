/*
 * Hosts GuaScratchIndexFragment in its container under a title bar whose back button finishes the
 * activity.
 */
package com.landatro.xxwadg.guagua.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.libs.dependence.view.CommentTitleView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseActivity;
import com.landatro.xxwadg.guagua.ui.fragment.GuaScratchIndexFragment;

/**
 * Route 38: the scratch cards page on its own screen.
 */
public class GuaScratchIndexActivity extends BaseActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_scratch_index);
        CommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids two copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.scratch_container, new GuaScratchIndexFragment())
                    .commit();
        }
    }
}
