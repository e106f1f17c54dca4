/*
 * Base activity for the app's pages: it wraps each subclass layout in a shared base layout that
 * also holds a loading and error overlay, adds swipe-from-left-edge to go back, and draws the page
 * under a transparent status bar. super.onCreate must run before the subclass calls
 * setContentView, because view lookups go through swipeBackHelper, which onCreate creates.
 * setContentView then finds the overlay, wires its refresh to onReload and calls initViews and
 * then initData. Pause and resume are reported to Umeng analytics. The two media methods filter a
 * feed list into MediaDataManager and open the matching preview or player screen.
 */
package com.landatro.xxwadg.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import app.mvp.base.BasePresenter;
import app.main.base.media.data.MediaDataManager;
import app.user.session.UserSession;

import app.libs.base.activity.ActivityCallback;
import app.libs.base.activity.SwipeBackHelper;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;

import com.libs.dependence.back.SwipeBackLayout;
import com.libs.dependence.utils.ScreenUtils;
import com.libs.dependence.view.DataChangeView;
import com.umeng.analytics.MobclickAgent;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.media.ui.activity.HoriAnchorImagePreviewActivity;
import com.landatro.xxwadg.media.ui.activity.VerImagePreviewActivity;
import com.landatro.xxwadg.media.ui.activity.VerVideoPlayerAvtivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCompatActivity<P extends BasePresenter> extends BaseActivity
		implements ActivityCallback {

	public static final String TAG = "BaseCompatActivity";

	/**
	 * Set by subclasses; onDestroy calls onViewDetached on it before the activity's own teardown,
	 * then drops the reference.
	 */
	public P presenter;

	/**
	 * Created in onCreate; until then findViewById and getSwipeBackLayout both return null.
	 */
	public SwipeBackHelper swipeBackHelper;

	/**
	 * The subclass layout, set by setContentView; the loading and error methods toggle its
	 * visibility.
	 */
	public View contentView;
	/**
	 * Overlay taken from the base layout in setContentView and stopped and cleared in onDestroy,
	 * so every method that touches it checks for null.
	 */
	public DataChangeView loadingView;

	/**
	 * Moves the overlay down by 80dp, converted to pixels for the screen, which leaves the top of
	 * the container uncovered. It does nothing when apply is false. The cast requires the
	 * overlay's parent to give it FrameLayout parameters.
	 */
	public void applyLoadingTopMargin(boolean apply) {
		if (apply && loadingView != null) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) loadingView.getLayoutParams();
			int margin = ScreenUtils.getInstance().dpToPx(80.0F);
			lp.setMargins(0, margin, 0, 0);
			loadingView.setLayoutParams(lp);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	public <T extends View> T findView(int id) {
		return (T) this.findViewById(id);
	}

	public abstract void initViews();

	public abstract void initData();

	public void onMessage(String msg) {

	}

	/**
	 * 设置加载状态背景色
	 *
	 * @param colorId 背景颜色，-1 时使用白色
	 */
	public void setLoadingBackground(int colorId) {

		// colorId goes straight to setBackgroundColor, so it is an ARGB color value rather than a
		// resource id, and -1 selects white. Besides setting the color, this shows the overlay and
		// starts its animation.
		if (loadingView != null) {
			if (colorId == -1) {
				loadingView.setBackgroundColor(Color.parseColor("#FFFFFF"));
			} else {
				loadingView.setBackgroundColor(colorId);
			}
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startLoading();
		}

	}

	/**
	 * 刷新方法，需要各页面自己处理，看是否需要弹出loading界面
	 */
	public void onReload() {

	}

	public void showNetError() {
		showErrorView(R.drawable.lib_ic_net_error, getString(R.string.lib_text_net_error));
	}

	/**
	 * Passes false, so the overlay is drawn over the content and the content stays visible.
	 */
	public void showLoading() {
		showLoadingView(false);
	}

	/**
	 * Undoes both showLoadingView and showErrorView: GONE takes the overlay out of layout and the
	 * content becomes visible again.
	 */
	public void hideLoading() {
		if (loadingView != null) {
			loadingView.stopLoading();
			loadingView.setVisibility(View.GONE);
		}
		if (contentView != null) {
			contentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Returns null until onCreate has created swipeBackHelper. For this reason setContentView,
	 * which looks up the overlay through here, must run after super.onCreate. Views the window
	 * does not contain are then looked up through the swipe-back helper.
	 */
	@Override
	public <T extends View> T findViewById(int viewId) {
		if (swipeBackHelper == null) {
			return null;
		}
		View v = super.findViewById(viewId);
		if (v == null && swipeBackHelper != null) {
			return (T) swipeBackHelper.findViewById(viewId);
		}
		return (T) v;
	}

	/**
	 * 获取MimeType
	 */
	@Override
	public String getMIMEType(File f) {
		// The extension is the text after the last dot, lowercased, and MimeTypeMap resolves it.
		// For example "Clip.MP4" gives "mp4" and then "video/mp4". A name with no dot uses the
		// whole name as the extension, and an unknown extension yields null, not the empty
		// starting value.
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		/* 依扩展名的类型决定MimeType */
		type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);

		return type;
	}

	/**
	 * Null before onCreate; onCreate, scrollToFinishActivity and setSwipeBackEnable use the result
	 * without checking it.
	 */
	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		if (swipeBackHelper != null) {
			return swipeBackHelper.getSwipeBackLayout();
		} else {
			return null;
		}

	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// The helper is built and initialised first because getSwipeBackLayout reads the layout
		// from it on the next lines.
		super.onCreate(savedInstanceState);
		swipeBackHelper = new SwipeBackHelper(this);
		swipeBackHelper.init();

		SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
		// Only swipes from the left edge are tracked, and 0.8f is passed as the layout's scroll
		// threshold.
		mSwipeBackLayout
				.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
		mSwipeBackLayout.setScrollThresHold(0.8f);
		// From Lollipop on, the translucent flags are cleared and the decor view is laid out under
		// the status bar. The status bar is then painted transparent, which takes effect only with
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window w = getWindow();
			w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			w.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	@Override
	public void onDestroy() {
		// The presenter is detached before super.onDestroy, and the overlay animation is stopped
		// after it.
		if (presenter != null) {
			presenter.onViewDetached();
			presenter = null;
		}
		super.onDestroy();

		if (loadingView != null) {
			loadingView.stopLoading();
			loadingView = null;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pause here and resume below are reported to the Umeng agent in pairs, so each tracked
		// session has a start and an end.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Forwards the post-create step to the helper once the layout exists.
		if (swipeBackHelper != null) {
			swipeBackHelper.onPostCreate();
		}
	}

	/**
	 * 关闭页面
	 */
	@Override
	public void scrollToFinishActivity() {
		// Removes the page from PageUtils' tracking before the swipe-out animation finishes the
		// activity.
		PageUtils.getInstance().removeActivity(this);
		getSwipeBackLayout().scrollToFinishActivity();
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	/**
	 * 设置背景透明度
	 */
	public void setBackgroundAlpha(float bgAlpha) {

		// Sets the alpha of the whole window, from 0.0 to 1.0; for example 0.5 keeps it half
		// transparent until 1.0 is set again.
		WindowManager.LayoutParams lp = getWindow().getAttributes();

		lp.alpha = bgAlpha;

		getWindow().setAttributes(lp);

	}

	public void showLoadingView(boolean transparent) {

		// With transparent true the content is hidden with INVISIBLE, which keeps its layout
		// space. With false the overlay is drawn over the visible content.
		if (transparent && contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startLoading();
		}
	}

	public void showErrorView(int resId, String msg) {
		// Errors always hide the content; the overlay's refresh action then calls onReload.
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showError(msg, resId);
		}
	}

	public void showErrorMessage(String msg) {
		showErrorView(R.drawable.lib_ic_net_error, msg);
	}

	@Override
	public void setContentView(@LayoutRes int layoutResId) {

		// The base layout holds a container for the page plus the shared overlay. The page is
		// inflated without a parent, so the layout attributes on its root are dropped, and
		// MATCH_PARENT parameters are therefore set explicitly below.
		View baseView = getLayoutInflater().inflate(R.layout.app_activity_base, null);

		contentView = View.inflate(this, layoutResId, null);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout
				.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);

		contentView.setLayoutParams(lp);

		FrameLayout frameLayout = (FrameLayout) baseView.findViewById(R.id.container);

		frameLayout.addView(contentView);

		Window window = getWindow();

		// The combined tree goes on the window directly, because this override replaces the normal
		// content setup.
		window.setContentView(baseView);

		// The lookup comes after the tree is installed; before that the window search cannot find
		// the overlay.
		loadingView = (DataChangeView) findViewById(R.id.base_loading_view);

		// Tapping refresh on the error overlay calls onReload, which subclasses override.
		loadingView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onReload();
			}
		});

		// initViews and then initData run last, so both can rely on contentView and loadingView
		// being set.
		initViews();

		initData();
	}

	/**
	 * Opens the vertical detail screen for a tapped item. Any item other than an image needs VIP;
	 * without it the VIP dialog is shown and nothing else happens. Types 5 and 6 are dropped from
	 * the list handed over, so types [1,5,3,6] leave [1,3]. Nothing happens for a null or empty
	 * list.
	 */
	public void startVerMediaDetails(List<MediaInfo> mediaInfoList, MediaInfo mediaInfo,
			String toUserId, int playPosition, int pageId) {

		if (mediaInfo.getItemType() != 1 && !UserSession.getInstance().isVip()) {
			showVipOpenDialog();
			return;
		}

		final List<MediaInfo> realList = new ArrayList<>();
		LogUtils.log(TAG, "startMediaDetailsActivity-->ITEM_TYPE:" + mediaInfo.getItemType()
				+ ",POSITION:" + playPosition);
		if (mediaInfoList != null && mediaInfoList.size() > 0) {

			if (mediaInfoList != null && mediaInfoList.size() > 0) {
				for (int i = 0; i < mediaInfoList.size(); i++) {
					if (mediaInfoList.get(i).getItemType() != 6 && mediaInfoList.get(i).getItemType() != 5) {
						realList.add(mediaInfoList.get(i));
					}
				}
			}

			// The target is chosen by the tapped item's type. Type 1 opens the image preview, and
			// types 3 and 4 open the video player with media_type 1 or 4. Type 7 only adds
			// media_type 5 and position 0.
			Intent intent = new Intent();

			intent.putExtra("page", PageUtils.getInstance().intToString(pageId));
			intent.putExtra("to_usreid", toUserId);
			intent.putExtra("is_ad", "1");

			if (mediaInfo.getItemType() == 1) {//图片
				intent.setClassName(getContext().getPackageName(),
						VerImagePreviewActivity.class.getCanonicalName());
				intent.putExtra("position",
						PageUtils.getInstance().intToString(playPosition));
			} else if (mediaInfo.getItemType() == 3) {//视频
				intent.setClassName(getContext().getPackageName(),
						VerVideoPlayerAvtivity.class.getCanonicalName());
				intent.putExtra("media_type", 1);
				intent.putExtra("position",
						PageUtils.getInstance().intToString(playPosition));
			} else if (mediaInfo.getItemType() == 4) {//视频
				intent.setClassName(getContext().getPackageName(),
						VerVideoPlayerAvtivity.class.getCanonicalName());
				intent.putExtra("media_type", 4);
				intent.putExtra("position",
						PageUtils.getInstance().intToString(playPosition));
			} else if (mediaInfo.getItemType() == 7) {
				intent.putExtra("media_type", 5);
				intent.putExtra("position","0");
			}

			LogUtils.log(TAG, "startMediaDetailsActivity-->SIZE:" + realList.size());

			// The filtered list and the caller's playPosition go to MediaDataManager rather than
			// into the intent. The launch happens only when a branch above set a target class, so
			// for type 7 or other types the list is stored but nothing starts.
			MediaDataManager.getInstance().setMediaList(realList, playPosition);
			if (intent.getComponent() != null) {
				startActivity(intent);
			}
		}
	}
	
	/**
	 * Same flow as startVerMediaDetails, except that images open the horizontal anchor preview and
	 * no is_ad extra is added.
	 */
	public void startHoriMediaDetails(List<MediaInfo> mediaInfoList, MediaInfo mediaInfo,
			String toUserId, int playPosition, int pageId) {

		if (mediaInfo.getItemType() != 1 && !UserSession.getInstance().isVip()) {
			showVipOpenDialog();
			return;
		}

		final List<MediaInfo> realList = new ArrayList<>();
		LogUtils.log(TAG, "startMediaDetailsActivity-->ITEM_TYPE:" + mediaInfo.getItemType()
				+ ",POSITION:" + playPosition);
		if (mediaInfoList != null && mediaInfoList.size() > 0) {

			if (mediaInfoList != null && mediaInfoList.size() > 0) {
				for (int i = 0; i < mediaInfoList.size(); i++) {
					if (mediaInfoList.get(i).getItemType() != 6 && mediaInfoList.get(i).getItemType() != 5) {
						realList.add(mediaInfoList.get(i));
					}
				}
			}

			Intent intent = new Intent();

			intent.putExtra("page", PageUtils.getInstance().intToString(pageId));
			intent.putExtra("to_usreid", toUserId);

			if (mediaInfo.getItemType() == 1) {//图片
				intent.setClassName(getContext().getPackageName(),
						HoriAnchorImagePreviewActivity.class.getCanonicalName());
				intent.putExtra("position",
						PageUtils.getInstance().intToString(playPosition));
			} else if (mediaInfo.getItemType() == 3) {//视频
				intent.setClassName(getContext().getPackageName(),
						VerVideoPlayerAvtivity.class.getCanonicalName());
				intent.putExtra("media_type", 1);
				intent.putExtra("position",
						PageUtils.getInstance().intToString(playPosition));
			} else if (mediaInfo.getItemType() == 4) {//视频
				intent.setClassName(getContext().getPackageName(),
						VerVideoPlayerAvtivity.class.getCanonicalName());
				intent.putExtra("media_type", 4);
				intent.putExtra("position",
						PageUtils.getInstance().intToString(playPosition));
			} else if (mediaInfo.getItemType() == 7) {
				intent.putExtra("media_type", 5);
				intent.putExtra("position","0");
			}

			LogUtils.log(TAG, "startMediaDetailsActivity-->SIZE:" + realList.size());

			MediaDataManager.getInstance().setMediaList(realList, playPosition);
			if (intent.getComponent() != null) {
				startActivity(intent);
			}
		}
	}
}
