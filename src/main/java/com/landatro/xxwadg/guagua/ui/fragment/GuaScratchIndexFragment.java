/*
 * Shows the user's voucher count and the scratch cards, and runs the scratch flow through
 * GuaScratchPresenter. Tapping a row loads its detail, which opens a dialog. For an unreceived
 * card, tapping the cover sends a receive; the result reveals the prize in the same dialog,
 * updates the count and reloads the list. Swipe refresh, the empty view's retry and onReset all go
 * through refreshData. All three requests share showErrorView, which acts differently while the
 * card dialog is open.
 */
package com.landatro.xxwadg.guagua.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.libs.dependence.view.DataChangeView;
import com.landatro.xxwadg.R;
import com.landatro.xxwadg.base.BaseCompatFragment;
import com.landatro.xxwadg.guagua.adapter.GuaScratchCardAdapter;
import com.landatro.xxwadg.guagua.entity.GuaScratchCard;
import com.landatro.xxwadg.guagua.entity.GuaScratchIndexBean;
import com.landatro.xxwadg.guagua.presenter.GuaScratchPresenter;
import com.landatro.xxwadg.guagua.ui.activity.GuaExchangeActivity;
import com.landatro.xxwadg.guagua.ui.activity.GuaWithRecordActivity;

import app.common.base.util.ToastUtil;
import app.core.SchemeRouter;

/**
 * Scratch cards (target_id 3): the voucher count, the card list, a card's detail with its
 * scratch area, and receiving the prize. The exchange button opens the exchange screen.
 */
public class GuaScratchIndexFragment extends BaseCompatFragment<GuaScratchPresenter>
        implements GuaScratchPresenter.ScratchView {
    public SwipeRefreshLayout refreshLayout;
    public GuaScratchCardAdapter adapter;
    public DataChangeView emptyView;
    public TextView couponView;
    /**
     * The open card dialog; showReceived and showErrorView reach its views through it.
     */
    public Dialog cardDialog;

    @Override
    public int getLayoutId() {
        return R.layout.app_fragment_scratch_index;
    }

    @Override
    public void initViews() {
        couponView = (TextView) findViewById(R.id.scratch_coupon);
        findViewById(R.id.scratch_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeRouter.startActivityByClass(GuaExchangeActivity.class.getCanonicalName());
            }
        });
        findViewById(R.id.scratch_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8 is the record type that GuaWithRecordActivity also falls back to.
                GuaWithRecordActivity.startRecordActivity(8);
            }
        });
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.colorAccent);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new GuaScratchCardAdapter(null);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
                // The row view carries its card as a tag, set by GuaScratchCardAdapter.convert.
                if (view.getTag() instanceof GuaScratchCard && presenter != null) {
                    // This loading dialog is closed in showCardDetail or showErrorView.
                    showLoadingDialog("加载中...");
                    presenter.loadDetail(((GuaScratchCard) view.getTag()).getId());
                }
            }
        });
        emptyView = new DataChangeView(getContext());
        emptyView.setOnRefreshListener(new DataChangeView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter is made and attached before the first refreshData, which does nothing
        // while presenter is null.
        presenter = new GuaScratchPresenter();
        presenter.onViewAttached(this);
        refreshData();
    }

    @Override
    public void onReset() {
        super.onReset();
        refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closing the dialog here keeps it from outliving the fragment's view.
        if (cardDialog != null && cardDialog.isShowing()) {
            cardDialog.dismiss();
        }
    }

    public void refreshData() {
        if (presenter != null && !presenter.isLoading()) {
            // The loading state shows only when no rows are on screen; with rows, the swipe
            // spinner is the only sign.
            if (adapter != null && adapter.getData().size() == 0 && emptyView != null) {
                emptyView.showLoading();
            }
            presenter.loadCards();
        } else if (refreshLayout != null) {
            // When no load is started the spinner is stopped, since no callback will stop it.
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void showCards(GuaScratchIndexBean data) {
        refreshLayout.setRefreshing(false);
        // An empty or null count shows "0".
        couponView.setText(TextUtils.isEmpty(data.getCoupon()) ? "0" : data.getCoupon());
        if (data.getList() == null || data.getList().size() == 0) {
            adapter.setNewData(null);
            emptyView.showEmpty("今天的刮刮卡已经领完了");
        } else {
            emptyView.stopLoading();
            adapter.setNewData(data.getList());
        }
    }

    @Override
    public void showCardDetail(final GuaScratchCard card) {
        dismissLoadingDialog();
        // The loading dialog is closed first so it never stays up, even when the activity is
        // finishing and no card dialog is built.
        if (isActivityFinishing()) {
            return;
        }
        View content = LayoutInflater.from(getContext()).inflate(R.layout.app_dialog_scratch_card, null);
        ((TextView) content.findViewById(R.id.scratch_title)).setText(card.getTitle() == null ? "" : card.getTitle());
        ImageView image = content.findViewById(R.id.scratch_image);
        if (!TextUtils.isEmpty(card.getImg())) {
            Glide.with(this).load(card.getImg()).placeholder(R.drawable.app_ic_scratch_card).into(image);
        }
        ((TextView) content.findViewById(R.id.scratch_desc)).setText(card.getDesc() == null ? "" : card.getDesc());
        final TextView prizeView = content.findViewById(R.id.scratch_prize);
        final TextView coverView = content.findViewById(R.id.scratch_cover);
        // A received card shows its prize at once with no cover; otherwise the cover starts the
        // receive.
        if ("1".equals(card.getStatus())) {
            coverView.setVisibility(View.GONE);
            prizeView.setText(prizeText(card.getPrize()));
        } else {
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the cover blocks a second receive while one runs; showErrorView
                    // enables it again.
                    coverView.setEnabled(false);
                    coverView.setText("刮奖中...");
                    presenter.receive(card.getId());
                }
            });
        }
        content.findViewById(R.id.scratch_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cardDialog is assigned below before the dialog is shown, so it is set by the
                // time this runs.
                cardDialog.dismiss();
            }
        });
        cardDialog = new Dialog(getActivity(), R.style.ScreensDialogStyle);
        cardDialog.setContentView(content);
        cardDialog.show();
    }

    @Override
    public void showReceived(GuaScratchCard card) {
        if (cardDialog != null && cardDialog.isShowing()) {
            // The prize is revealed in the dialog still open; if the dialog was closed, only the
            // count and list change.
            cardDialog.findViewById(R.id.scratch_cover).setVisibility(View.GONE);
            ((TextView) cardDialog.findViewById(R.id.scratch_prize)).setText(prizeText(card.getPrize()));
        }
        if (!TextUtils.isEmpty(card.getCoupon())) {
            // The count only changes when the response carries one.
            couponView.setText(card.getCoupon());
        }
        // Reloads so the received card shows its new state; the presenter drops this call if a
        // list load is running.
        presenter.loadCards();
    }

    private static String prizeText(String prize) {
        // An empty prize gives the fixed thanks text; a prize of "2" gives "获得兑换券 2 张".
        return TextUtils.isEmpty(prize) ? "谢谢参与" : "获得兑换券 " + prize + " 张";
    }

    @Override
    public void showErrorView(int errorCode, String message) {
        dismissLoadingDialog();
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
        // While a card dialog is open, any error resets its cover for another try and is only
        // shown as a toast; the list and empty view are left alone.
        if (cardDialog != null && cardDialog.isShowing()) {
            TextView coverView = cardDialog.findViewById(R.id.scratch_cover);
            coverView.setEnabled(true);
            coverView.setText("刮开领取");
            ToastUtil.show(message);
            return;
        }
        if (adapter != null && adapter.getData().size() > 0) {
            // With cards on screen the error is a toast; with none it fills the empty view.
            ToastUtil.show(message);
        } else if (emptyView != null) {
            emptyView.showError(message);
        }
    }

    @Override
    public void complete() {
    }
}
