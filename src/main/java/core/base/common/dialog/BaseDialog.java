package core.base.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * Base of the app's dialogs: after setContentView it calls initViews() so the subclass binds
 * its views and click listeners in one place.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(@NonNull View view) {
        super.setContentView(view);
        initViews();
    }

    /** Binds views after the content is set. */
    public void initViews() {
    }
}
