/*
 * Shows a push-center screen with two lists: a single-row grid on top and a vertical list below,
 * each with its own quick adapter over PushCenterBean items. initView fills both lists with three
 * blank beans before building the layout managers. It also pads the title bar by the status-bar
 * height on KitKat and later, and wires the back icon to close the screen.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class PushCenterActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRvTopMsg,mRvStore;
    private List<PushCenterBean> mListTopMsg = new ArrayList<>();
    private List<PushCenterBean> mListStore = new ArrayList<>();
    private TopMsgAdapter topMsgAdapter;
    private StoreAdapter mStoreAdapter;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_push_center);
    }

    @Override
    public void initView() {
        mQuery.id(R.id.iv_push_back).clicked(this);
        StatusBarUtils.setStateBarTranslation(this);
        // On KitKat and later the title bar gets top padding equal to the status-bar height from
        // ScreenUtil, and its left, right and bottom padding are set to zero.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout titleLL = findViewById(R.id.rl_push_title);
            titleLL.setPadding(0, ScreenUtil.getStateHeight(this), 0, 0);
        }
        // Three placeholder beans go into each list. This must happen before the grid layout
        // manager is built, because the grid's span count is read from the top list's size.
        for (int i = 0; i < 3; i++) {
            mListTopMsg.add(new PushCenterBean());
            mListStore.add(new PushCenterBean());
        }
        mRvTopMsg = findViewById(R.id.rv_push_top_msg);
        // The span count equals the item count, so three items give three columns and every top
        // item sits in one row. An empty list would give a span count of 0, which
        // GridLayoutManager rejects.
        mRvTopMsg.setLayoutManager(new GridLayoutManager(this, mListTopMsg.size()));
        topMsgAdapter = new TopMsgAdapter(R.layout.item_push_rop_msg, mListTopMsg);
        mRvTopMsg.setAdapter(topMsgAdapter);
        mRvStore = findViewById(R.id.rv_push_store);
        mRvStore.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mStoreAdapter = new StoreAdapter(R.layout.item_push_store, mListStore);
        mRvStore.setAdapter(mStoreAdapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; clicks from any other view fall through and do nothing.
        if (v.getId() == R.id.iv_push_back) {
            finish();
        }
    }

    /**
     * Binds items of the top grid; convert writes nothing into the inflated item view, so each
     * cell shows the layout as designed.
     */
    private class TopMsgAdapter extends BaseQuickAdapter<PushCenterBean, BaseViewHolder> {

        public TopMsgAdapter(int layoutResId, @Nullable List<PushCenterBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PushCenterBean item) {

        }
    }

    /**
     * Binds items of the lower store list; like the top adapter, convert leaves each inflated row
     * unchanged.
     */
    private class StoreAdapter extends BaseQuickAdapter<PushCenterBean, BaseViewHolder> {

        public StoreAdapter(int layoutResId, @Nullable List<PushCenterBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PushCenterBean item) {

        }
    }
}
