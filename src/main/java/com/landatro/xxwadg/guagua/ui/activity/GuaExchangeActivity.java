/*
 * Runs the screen where a user turns a balance into a cash withdrawal. On create it attaches an
 * ExchangePresenter, shows a progress dialog and sends a request with an empty amount. The view
 * callback showAcountInfo then fills in the payout methods, the bound account, the balance and a
 * three-column grid of amounts. The chosen grid position and payout method are kept in fields and
 * read by submitWithdraw, which checks the amount against the stored balance before sending the
 * real request. A successful withdrawal logs a Umeng event and closes the screen, and finish
 * releases the ad managers.
 */
package com.landatro.xxwadg.guagua.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.core.exchange.decoration.GridSpaceDecoration;
import app.main.core.exchange.mvp.contract.ExchangeContract;
import app.main.core.exchange.mvp.presenter.ExchangePresenter;
import ad.manager.InsertAdManager;
import ad.manager.SdkManager;
import app.core.AdManager;
import app.widget.base.dialog.TipDialogBuilder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.flexbox.FlexboxLayout;
import com.libs.dependence.utils.ScreenUtils;
import com.libs.dependence.view.CommentTitleView;
import com.umeng.analytics.MobclickAgent;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.ad.entity.AdConfig;
import com.landatro.xxwadg.base.BaseCompatActivity;
import com.landatro.xxwadg.guagua.adapter.GuaGuaExchangeAdapter;
import com.landatro.xxwadg.guagua.entity.GuaExchangeCashBean;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuaExchangeActivity extends BaseCompatActivity<app.mvp.base.BasePresenter> implements
        ExchangeContract.ExchangeView, View.OnClickListener {

    public TextView accountView;
    public TextView modifyBindView;
    public TextView descView;
    public TextView totalMoneyView;
    public ExchangePresenter exchangePresenter;

    public RecyclerView moneyRecyclerView;
    public GuaGuaExchangeAdapter adapter;

    public String accountName;
    public String appId;
    public String appSecret;
    public GuaExchangeCashBean cashBean;

    /**
     * Balance parsed from the server's limit_amount string. It stays 0.0 until a response parses,
     * so any positive amount fails the balance check before then.
     */
    public double limitAmount;
    /**
     * Read only in onResume, where it is cleared and the progress dialog is closed once.
     */
    public boolean dialogPending = false;
    /**
     * Index of the chosen amount in the adapter. Starts at 0 to match the adapter's default
     * selection set in showAcountInfo.
     */
    public int selectedPosition = 0;
    public TextView countTipsView;
    /**
     * Payout method from the server's list. renderPlatforms sets it to the first entry and item
     * clicks change it, and getSelectType creates a blank bean when it is still null.
     */
    public GuaExchangeCashBean.WithdrawWayListBean selectedType;
    public View selectedView;


    @Override
    public void initViews() {
        CommentTitleView titleView = findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
                GuaWithRecordActivity.startRecordActivity(8);

            }
        });

        accountView = findViewById(R.id.exchange_acount);
        totalMoneyView = findViewById(R.id.exchange_total_money);
        modifyBindView = findViewById(R.id.exchange_modify_bind);
        TextView submitView = findViewById(R.id.exchange_submit);
        descView = findViewById(R.id.exchange_desc);
        countTipsView = findViewById(R.id.exchange_count_tips);


        modifyBindView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        moneyRecyclerView = findViewById(R.id.exchange_money_view);
        // Amount options are laid out three per row and spaced by GridSpaceDecoration.
        moneyRecyclerView.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        moneyRecyclerView.addItemDecoration(new GridSpaceDecoration(ScreenUtils.getInstance().dpToPx(5)));
        adapter = new GuaGuaExchangeAdapter(null);
        moneyRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Tapping the chosen item again does nothing. Otherwise the adapter highlight, the
                // field and the needed-voucher text are all moved to the new position.
                if (selectedPosition != position) {
                    GuaExchangeActivity.this.adapter.setSelectedPosition(position);
                    GuaExchangeActivity.this.adapter.notifyDataSetChanged();
                    selectedPosition = position;
                    countTipsView.setText(String.format("所需兑换券：%s", GuaExchangeActivity.this.adapter.getMoney(selectedPosition)));
                }
            }
        });
    }

    @Override
    public void initData() {


    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.exchange_submit) {
            submitWithdraw();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (dialogPending) {
            dialogPending = false;
            closeProgressDialog();
        }
    }

    /**
     * If the chosen amount parses and is above limitAmount, only the low-balance dialog is shown.
     * For example, a limit of 0.5 with "1" chosen shows the dialog. If parsing fails, the request
     * is sent anyway.
     */
    private void submitWithdraw() {
        try {
            double curSelectMoney = Double.parseDouble(adapter.getMoney(selectedPosition));
            if (limitAmount < curSelectMoney) {
                showLowBalanceDialog();
                return;
            }
        } catch (NumberFormatException e) {

        }
        showProgressDialog("提现校验中...", true);
        // The same presenter call as onCreate, but with the chosen amount and the id of the chosen
        // payout method.
        exchangePresenter.requestWithdraw(adapter.getMoney(selectedPosition),
                "",
                "",
                getSelectType().getId());
    }

    private void showLowBalanceDialog() {
        // No dialog until account data has arrived and cashBean has been set.
        if (cashBean == null) {
            return;
        }
        TipDialogBuilder dialog = TipDialogBuilder.create(this);
        View contentView = LayoutInflater.from(this).inflate(R.layout.app_dialog_with_tips, null);
        TextView tv_title = (TextView) contentView.findViewById(R.id.tips_dailog_title);
        TextView descView = (TextView) contentView.findViewById(R.id.tips_dialog_content);
        TextView confirmView = (TextView) contentView.findViewById(R.id.tips_dialog_btn);
        tv_title.setText("余额不足");
        descView.setText("亲，加油赚更多哦");
        confirmView.setText("知道了");
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog on a finishing activity is skipped, so no window is attached to a
        // closing screen.
        if (!isFinishing()) {
            dialog.setContentView(contentView, new ViewGroup.LayoutParams(ScreenUtils.getInstance().dpToPx(270), ScreenUtils.getInstance().dpToPx(286)))
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(true)
                    .show();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The ad managers are released only after the activity has been asked to finish.
        InsertAdManager.getInstance().release();
        SdkManager.getInstance().release();
    }

    private void renderPlatforms(List<GuaExchangeCashBean.WithdrawWayListBean> platforms) {
        // An empty or null list leaves the old platform views and selectedType unchanged.
        if (platforms == null || platforms.size() == 0) {
            return;
        }
        FlexboxLayout platformContainer = (FlexboxLayout) findViewById(R.id.exchange_platform_select);
        platformContainer.removeAllViews();
        // Two items fit per row after 42dp of margins, minus 2px. For example, a 1080px screen
        // where dpToPx(42) returns 126 gives (1080 - 126) / 2 - 2 = 475px.
        int mWidth = (ScreenUtils.getInstance().getScreenWidth() - ScreenUtils.getInstance().dpToPx(14 + 14 + 14)) / 2 - 2;
        FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(
                mWidth,
                ScreenUtils.getInstance().dpToPx(48)
        );
        for (int i = 0; i < platforms.size(); i++) {
            GuaExchangeCashBean.WithdrawWayListBean bean = platforms.get(i);
            final View item = LayoutInflater.from(this).inflate(R.layout.app_with_platform_item, null);
            item.setTag(bean);
            TextView typeTip = item.findViewById(R.id.item_type);
            typeTip.setText(bean.getName());
            typeTip.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(getPlatformIconRes(bean.getId())), null, null, null);
            // The first method starts selected, so selectedType is set before showAcountInfo reads
            // it.
            if (i == 0) {
                item.setSelected(true);
                selectedView = item;
                selectedType = bean;
            }
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = item;
                    item.setSelected(true);
                    // Each view holds its bean as a tag, so the listener reads the method from the
                    // clicked view and the previously selected view is cleared.
                    selectedType = (GuaExchangeCashBean.WithdrawWayListBean) v.getTag();
                }
            });
            platformContainer.addView(item, params);
        }
    }


    @Override
    public void showAcountInfo(GuaExchangeCashBean t) {
        closeProgressDialog();
        // Must run before selectedType is read below, because it sets selectedType to the first
        // payout method of this response.
        renderPlatforms(t.getWithdraw_way_list());
        this.cashBean = t;
        ImageView platformLogo = (ImageView) findViewById(R.id.exchange_platform_label);
        if (selectedType != null) {
            // For id "2" the account name and the app id and secret are taken from the bean. For
            // id "1" only withdraw_account is used. Other ids keep the earlier accountName.
            if ("2".equals(selectedType.getId())) {
                accountName = selectedType.getAccount_name();
                appId = selectedType.getAppid();
                appSecret = selectedType.getAppsecret();
            } else if ("1".equals(selectedType.getId())) {
                accountName = selectedType.getWithdraw_account();
            }
            platformLogo.setImageResource(getPlatformIconRes(selectedType.getId()));
        }
        // With a known account the bind link is hidden. Without one, the label asks the user to
        // bind an account of the selected type and the link is shown.
        if (!TextUtils.isEmpty(accountName)) {
            modifyBindView.setVisibility(View.GONE);
            accountView.setText(accountName);
        } else {
            if ("1".equals(getSelectType().getId())) {
                accountView.setText("绑定支付宝账户");
            } else {
                accountView.setText("绑定微信账户");
            }
            modifyBindView.setVisibility(View.VISIBLE);
        }
        totalMoneyView.setText(t.getLimit_amount());
        // If limit_amount does not parse, the text is still shown but limitAmount keeps its
        // previous value.
        try {
            limitAmount = Double.parseDouble(t.getLimit_amount());

        } catch (NumberFormatException e) {

        }
        // The layout is made visible in both branches. Only a non-empty list resets the selection
        // to 0, loads the amounts and shows the first amount's voucher cost.
        if (t.getNormal() != null && t.getNormal().size() > 0) {
            findViewById(R.id.exchange_layout).setVisibility(View.VISIBLE);
            adapter.setSelectedPosition(0);
            adapter.setNewData(t.getNormal());
            countTipsView.setText(String.format("所需兑换券：%s", t.getNormal().get(0).getMoney()));
        } else {
            findViewById(R.id.exchange_layout).setVisibility(View.VISIBLE);
        }
        descView.setText(t.getTips());
    }

    @Override
    public void showErrorView(int errorCode, String errorMessage) {

    }

    @Override
    public void complete() {
        closeProgressDialog();
    }

    /**
     * Updates the balance from the response before logging. money is the amount passed back with
     * the success.
     */
    @Override
    public void withdrawSuccess(GuaExchangeCashBean t, String money) {
        closeProgressDialog();
        totalMoneyView.setText(t.getLimit_amount());
        try {
            limitAmount = Double.parseDouble(t.getLimit_amount());

        } catch (NumberFormatException e) {

        }
        Map<String, Object> extra = new HashMap<>();
        // The amount is sent as-is with the success event, and then the screen closes.
        extra.put("exchange_cash", money);
        MobclickAgent.onEventObject(this, "exchange_cash_success", extra);
        finish();
    }

    @Override
    public void alipayNotBind(GuaExchangeCashBean t) {
        // Shows the bind link again without changing the account text.
        closeProgressDialog();
        modifyBindView.setVisibility(View.VISIBLE);
    }

    /**
     * Never returns null. The blank bean it may create is kept, so later calls return the same
     * instance.
     */
    public GuaExchangeCashBean.WithdrawWayListBean getSelectType() {
        if (selectedType == null) {
            selectedType = new GuaExchangeCashBean.WithdrawWayListBean();
        }
        return selectedType;
    }

    private int getPlatformIconRes(String id) {
        int platformIconRes;
        // Id "1" maps to app_ic_zfb. Id "2" and any other id map to app_ic_wx.
        switch (id) {
            case "1":
                platformIconRes = R.drawable.app_ic_zfb;
                break;
            case "2":
                platformIconRes = R.drawable.app_ic_wx;
                break;
            default:
                platformIconRes = R.drawable.app_ic_wx;
                break;
        }
        return platformIconRes;
    }

    private void showMineAd(AdConfig adConfig) {
        // The ad only shows when the ad scene's mine_enter is "1". It uses the AdManager delay,
        // this activity and scene tag "16".
        if ("1".equals(AdManager.getInstance().getTableAdScene().getMine_enter())) {
            InsertAdManager.getInstance().showAd(AdManager.getInstance().getDelayMillis(), adConfig, this, "16");
        }
    }

    /**
     * 获得文件MIME类型，根据文件后缀取得MimetypeMap中的Mime，
     * 与file.getName()中的最后一个是"."位置一下的扩展名对比获得mime
     */
    @Override
    public String getMIMEType(File f) {
        String type;
        // Everything after the last dot is taken, in lower case, so "Photo.JPG" gives "jpg". A
        // name with no dot gives the whole name, since lastIndexOf returns -1. MimeTypeMap returns
        // null for an unknown extension.
        String end = f.getName().substring(f.getName().lastIndexOf(".") + 1, f.getName().length()).toLowerCase();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        type = mime.getMimeTypeFromExtension(end);
        return type;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_aaa_exchange);
        exchangePresenter = new ExchangePresenter();
        // The view is attached before any request, so the presenter's callbacks have a target.
        exchangePresenter.attachView(this);
        showProgressDialog("账号信息获取中...", true);
        // An empty amount is sent here, at a time when selectedType is still null. getSelectType
        // therefore supplies a blank bean's id.
        exchangePresenter.requestWithdraw("", "", "", getSelectType().getId());
        showMineAd(AdManager.getInstance().getCommonInsertAdConfig());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
