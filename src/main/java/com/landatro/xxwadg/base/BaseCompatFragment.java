/*
 * Base fragment that places the layout from getLayoutId inside a shared layout with a loading and
 * error overlay. onCreateView builds that tree. onViewCreated then registers with the app-wide
 * ObserverManager, finds the overlay, wires its refresh to onReload and calls initViews, and
 * onDestroy unregisters and detaches the presenter. A VIP-unlock command from the observer is
 * turned into onVipUnlocked on the UI thread. setUserVisibleHint keeps userVisible current through
 * onVisible and onHidden, and startMediaDetails strips ad items and shifts the tapped position
 * before opening a detail screen.
 */
package com.landatro.xxwadg.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;

import app.mvp.base.BasePresenter;
import app.main.base.media.data.MediaDataManager;
import app.user.session.UserSession;
import app.dialog.video.VideoVipDialog;

import app.common.base.observer.ObserverManager;
import app.common.base.event.AppObservable;
import app.common.base.util.LogUtils;
import app.common.base.util.PageUtils;
import app.libs.base.dialog.LoadingDialog;

import com.libs.dependence.view.DataChangeView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.index.entity.MediaInfo;
import com.landatro.xxwadg.index.ui.activity.MainActivity;
import com.landatro.xxwadg.media.ui.activity.VerImagePreviewActivity;
import com.landatro.xxwadg.media.ui.activity.VerVideoPlayerAvtivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseCompatFragment<P extends BasePresenter> extends Fragment
		implements Observer {

	public static final String TAG = "BaseFragment";

	/**
	 * Set by subclasses; detached and cleared in onDestroy after super.onDestroy.
	 */
	public P presenter;

	public View contentView;
	public DataChangeView loadingView;

	/**
	 * Sent with every startMediaDetails launch as the media_ad_config extra; it stays null unless
	 * set.
	 */
	public AdConfig mediaAdConfig;

	/**
	 * Sent as the page extra after PageUtils turns it into a string.
	 */
	public int pageId;

	public String getMIMEType(File f) {
		// Same lookup as the activity version: the text after the last dot, lowercased, is
		// resolved by MimeTypeMap, and an unknown extension gives null.
		String type = "";
		String fName = f.getName();
		/* 取得扩展名 */
		String end = fName.substring(fName.lastIndexOf(".") + 1, fName.length()).toLowerCase();

		/* 依扩展名的类型决定MimeType */
		type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);

		return type;
	}

	/**
	 * fragment可见状态
	 */
	public boolean userVisible;    // 可见状态

	public <T extends View> T findView(int id) {
		// Null before onCreateView has returned a view and after the view is gone.
		if (getView() == null) {
			return null;
		}
		return (T) getView().findViewById(id);
	}

	/**
	 * Searches only this fragment's view, through findView.
	 */
	public View findViewById(@IdRes int id) {
		return findView(id);
	}
	/**
	 * fragment的布局id
	 *
	 * @return 布局id
	 */
	public abstract int getLayoutId();

	public abstract void initViews();


	public void onReload() {

	}

	public void showNetError() {
		showErrorView(R.drawable.lib_ic_net_error, getString(R.string.lib_text_net_error));
	}

	public void showLoading() {
		showLoadingView(false);
	}

	/**
	 * Takes the overlay out of layout and shows the content again, reversing both the loading and
	 * the error states.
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

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Both layouts are inflated without a parent, so the page root's layout attributes are
		// dropped and MATCH_PARENT parameters are set explicitly. getActivity must be non-null at
		// this point.
		View view = inflater.inflate(R.layout.app_fragment_base, null);
		contentView = getActivity().getLayoutInflater()
								   .inflate(getLayoutId(), null);
		if (contentView != null) {
			ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout
					.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);

			contentView.setLayoutParams(lp);

			FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.content_view);

			frameLayout.addView(contentView);
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Balances the addObserver in onViewCreated so update stops reaching this fragment.
		ObserverManager.getInstance().removeObserver(this);

		if (loadingView != null) {
			loadingView.stopLoading();
			loadingView = null;
		}

		if (presenter != null) {
			presenter.onViewDetached();
			presenter = null;
		}
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The overlay lookup requires the base layout to contain base_loading_view, because the
		// next line uses it without a null check.
		ObserverManager.getInstance().addObserver(this);
		loadingView = (DataChangeView) findViewById(R.id.base_loading_view);
		loadingView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				onReload();
			}
		});
		// initViews runs last, once contentView and loadingView are in place.
		initViews();
	}

	public void showVipOpenDialog() {
		// A MainActivity host shows its own dialog. Otherwise a VideoVipDialog is built here whose
		// status text shows the watched count over the required count, for example 2 and 5 give
		// "(2/5次)", and tapping its root only dismisses it.
		if (getActivity() instanceof MainActivity) {
			((MainActivity) getActivity()).showVipOpenDialog();
			return;
		}

		VideoVipDialog.create(getContext())
									 .setStatusText(String.format("去看视频 (%s/%s次)",
											 UserSession.getInstance().getWatchedCount(),
											 UserSession.getInstance().getRequiredCount()))
									 .enableCancel(true)
									 .setOutsideTouchCancel(true)
									 .setListener(new VideoVipDialog.ActionListener() {
										 @Override
										 public void onRootClick(View v,
												 VideoVipDialog dialog) {
											 dialog.dismiss();
										 }
									 }).show();
	}

	/**
	 * 用户可见时执行的操作
	 */
	public void onVisible() {

	}

	/**
	 * 用户不可见执行
	 */
	public void onHidden() {

	}

	public void onReset() {

	}

	public void setWindowAlpha(float bgAlpha) {

		// Returns quietly when detached. Exactly 1 clears the dim-behind flag, and any other
		// value, such as 0.7, adds the flag along with the lower alpha.
		Activity activity = getActivity();

		if (activity == null) {
			return;
		}

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();

		lp.alpha = bgAlpha;

		if (bgAlpha == 1) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}

		activity.getWindow().setAttributes(lp);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The hint is read back after super stores it. Every call fires onVisible or onHidden,
		// even when the value is unchanged.
		super.setUserVisibleHint(isVisibleToUser);//isVisibleToUser这个boolean值表示:该Fragment的UI 用户是否可见
		if (getUserVisibleHint()) {
			userVisible = true;
			onVisible();
		} else {
			userVisible = false;
			onHidden();
		}
	}

	public void onVipUnlocked() {

	}

	public void runOnMainThread(Runnable runnable) {
		getActivity().runOnUiThread(runnable);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only a String command from an AppObservable is handled. Observable notifies on whichever
		// thread called notifyObservers, so the unlock is posted to the UI thread. That post goes
		// through getActivity, which needs the fragment to be attached.
		if (o instanceof AppObservable && arg != null && arg instanceof String) {
			String cmd = (String) arg;
			if ("observer_cmd_vip_deblocking".equals(cmd)) {//VIP解锁成功
				runOnMainThread(new Runnable() {
					@Override
					public void run() {
						onVipUnlocked();
					}
				});
			}
		}
	}

	/**
	 * Created lazily and reused; dismissLoadingDialog always drops it, so the next show builds a
	 * new one.
	 */
	public LoadingDialog loadingDialog;

	public void showLoadingDialog(String msg) {
		// Skipped when detached or when the activity is finishing.
		if (getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity());
		}
		loadingDialog.setMessage(msg);
		loadingDialog.show();
	}

	public void dismissLoadingDialog() {
		// Dismissal is skipped while the activity is finishing, but the reference is still
		// cleared.
		if (loadingDialog != null && loadingDialog.isShowing() && !isActivityFinishing()) {
			loadingDialog.dismiss();
		}
		loadingDialog = null;
	}

	public boolean isActivityFinishing() {
		return getActivity() == null || getActivity().isFinishing();
	}

	/**
	 * Opens the detail screen for a tapped item, and non-image items need VIP. Ad items of type 8
	 * or 9 are removed, and those before playPosition shift the position left. For example, types
	 * [3,8,1,9,3] with playPosition 4 give adCount 2, realList [3,1,3] and realPosition 2, which
	 * is the same item.
	 */
	public void startMediaDetails(List<MediaInfo> mediaInfoList, MediaInfo mediaInfo,
			String sourceType, int playPosition) {

		if (mediaInfo.getItemType() != 1 && !UserSession.getInstance().isVip()) {
			showVipOpenDialog();
			return;
		}

		final List<MediaInfo> realList = new ArrayList<>();
		int adCount = 0;
		if (mediaInfoList != null && mediaInfoList.size() > 0) {

			for (int i = 0; i < mediaInfoList.size(); i++) {
				int itemType = mediaInfoList.get(i).getItemType();
				if (itemType == 8 || itemType == 9) {//广告
					if (i < playPosition) {
						adCount++;
					}
				} else {
					realList.add(mediaInfoList.get(i));
				}
			}
		}

		int realPosition = playPosition;
		if (adCount > 0) {
			realPosition = playPosition - adCount;
		}

		LogUtils.log(TAG, "点击位置：" + playPosition + ",点击位置之前的广告总个数：" + adCount + ",实际待播放位置:" + realPosition);

		// adCount never exceeds playPosition, so only a negative playPosition is clamped here.
		if (realPosition < 0) {
			realPosition = 0;
		}

		// Nothing is stored or launched when the list was empty or held only ads.
		if (realList.size() > 0) {
			MediaDataManager.getInstance().setMediaList(realList, realPosition);

			Intent intent = new Intent();

			intent.putExtra("source_type", sourceType);

			intent.putExtra("page", PageUtils.getInstance().intToString(pageId));
			intent.putExtra("position",
					PageUtils.getInstance().intToString(realPosition));
			intent.putExtra("media_ad_config", mediaAdConfig);
			intent.putExtra("is_ad", "0");

			// The class is chosen by the tapped item's type; type 7 sets none, so the component
			// check below starts nothing for it.
			if (mediaInfo.getItemType() == 1) {//图片
				intent.setClassName(getContext().getPackageName(),
						VerImagePreviewActivity.class.getCanonicalName());
			} else if (mediaInfo.getItemType() == 3) {//视频
				intent.setClassName(getContext().getPackageName(),
						VerVideoPlayerAvtivity.class.getCanonicalName());
				intent.putExtra("media_type", 1);
			} else if (mediaInfo.getItemType() == 4) {//视频
				intent.setClassName(getContext().getPackageName(),
						VerVideoPlayerAvtivity.class.getCanonicalName());
				intent.putExtra("media_type", 4);
			} else if (mediaInfo.getItemType() == 7) {
				intent.putExtra("media_type", 5);
			} else if (mediaInfo.getItemType() == 8) {//广告
				intent.setClassName(getContext().getPackageName(),
						VerVideoPlayerAvtivity.class.getCanonicalName());
			} else if (mediaInfo.getItemType() == 9) {//广告
				intent.setClassName(getContext().getPackageName(),
						VerVideoPlayerAvtivity.class.getCanonicalName());
			}

			if (intent.getComponent() != null) {
				startActivity(intent);
			}
		}
	}

	public void showLoadingView(boolean transparent) {
		// Starts the overlay animation without changing its visibility; transparent true also
		// hides the content.
		if (transparent && contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.startLoading();
		}
	}

	public void showErrorMessage(String msg) {
		showErrorView(R.drawable.lib_ic_net_error, msg);
	}

	public void showErrorView(int resId, String msg) {
		// Hides the content and shows the error state, whose refresh action then calls onReload.
		if (contentView != null) {
			contentView.setVisibility(View.INVISIBLE);
		}
		if (loadingView != null) {
			loadingView.showError(msg, resId);
		}
	}
}
