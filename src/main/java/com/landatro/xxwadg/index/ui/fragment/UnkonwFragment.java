/*
 * Fallback page that shows a target id which could not be mapped to any page. newInstance stores
 * the id under "target_id", onCreate reads it into targetId, initViews writes it into the text
 * view, and onDestroy clears it.
 */
package com.landatro.xxwadg.index.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatFragment;

import java.io.File;

/**
 * 无法解析的页面
 */
public class UnkonwFragment extends BaseCompatFragment {
    public String targetId;

    public static UnkonwFragment newInstance(String targetId) {
        Bundle bundle = new Bundle();
        bundle.putString("target_id", targetId);
        UnkonwFragment mFragment = new UnkonwFragment();
        mFragment.setArguments(bundle);
        return mFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_unkonwn;
    }

    @Override
    public void initViews() {

        TextView tv_content=(TextView) findViewById(R.id.tv_content);
        // A null targetId prints as "null" through string concatenation.
        tv_content.setText("无法解析的的TARGET_ID："+targetId+",当前版本号：1.4.03");
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            targetId = getArguments().getString("target_id");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        targetId = null;
    }


    @Override
    public String getMIMEType(File file) {
        // MIME lookup by the lower-cased text after the last dot of the name; with no dot the
        // whole name is the key, and unknown keys give null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase());
        return type;
    }
}
