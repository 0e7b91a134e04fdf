/*
 * Shows a list of red-envelope messages and requests its data from the server. initView sets the
 * title, wires the back and release buttons, fills the list with three blank beans and sends the
 * first page request. The response comes back through onAccessComplete, matched by the "msg" flag,
 * and there the raw result is only logged. The release button opens ReleaseRedEnvelopesActivity,
 * and mPage carries the current page number between requests.
 */
package com.talvonex.hry.ui.shop.merchant;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talvonex.hry.R;
import com.talvonex.hry.dao.BaseActivity;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.utils.StatusBarUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedEnvelopesMessageActivity extends BaseActivity implements View.OnClickListener, NetAccess.NetAccessListener {
    private RecyclerView mRvRedEnvelopesMsg;
    private List<RedEnvelopesMessageBean> mRedEnvelopesMsgList = new ArrayList<>();
    private RedEnvelopesAdapter mRedEnvelopesAdapter;
    /**
     * Page number sent as "p". It starts at 1 and is changed only by getViewMessage.
     */
    private int mPage = 1;

    @Override
    public void createActivity(Bundle savedInstanceState) {
        setContentView(R.layout.activity_red_envelopes_msg);
    }

    @Override
    public void initView() {
        StatusBarUtils.setStateBarTranslation(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout titleLL = findViewById(R.id.title_ll);
            titleLL.setPadding(0, ScreenUtil.getStateHeight(this), 0, 0);
        }
        mQuery.id(R.id.back).clicked(this);
        mQuery.text(R.id.tv_title, "红包信息");
        mQuery.id(R.id.tv_release).clicked(this);
        mRvRedEnvelopesMsg = findViewById(R.id.rl_red_envelopes);
        // Three placeholder beans make the list show three rows before any server data is used.
        for (int i = 0; i < 3; i++) {
            mRedEnvelopesMsgList.add(new RedEnvelopesMessageBean());
        }
        mRvRedEnvelopesMsg.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false));
        mRedEnvelopesAdapter = new RedEnvelopesAdapter(R.layout.item_red_envelopes_msg,
                mRedEnvelopesMsgList);
        mRvRedEnvelopesMsg.setAdapter(mRedEnvelopesAdapter);
        // The first request is made with isLoadMore false, so it always asks for page 1.
        getViewMessage(false);
    }

    @Override
    public void initData() {

    }

    /**
     * With isLoadMore false the page resets to 1; with true it advances, for example from 1 to 2
     * on the first load-more call. The page changes before the request is sent, so mPage already
     * holds the new value whatever the response turns out to be.
     */
    private void getViewMessage(boolean isLoadMore) {
        if (isLoadMore) {
            mPage += 1;
        } else {
            mPage = 1;
        }
        Map<String, String> params = new HashMap<>();
        // The page goes as a decimal string, and "type" is the same fixed value on every request.
        params.put("p", String.valueOf(mPage));
        params.put("type", "hongbao");
        // The "msg" flag is what onAccessComplete compares to route this response back to the list
        // request.
        mQuery.request().setFlag("msg").setParams2(params).showDialog(true).byPost(Urls.SHOP_RED_ENVELOPES_LIST, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_release:
                startActivity(new Intent(this, ReleaseRedEnvelopesActivity.class));
                break;
        }
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // NetResult.isSuccess is given the success flag, body and error, and only when it returns
        // true is the flag examined at all.
        if (NetResult.isSuccess(this, isSuccess, result, error)) {
            // Only the "msg" request is handled; its raw body goes to Logger.wtf and is not parsed
            // into mRedEnvelopesMsgList.
            if (flag.equals("msg")) {
                Logger.wtf(result);
            }
        }
    }

    /**
     * Binds red-envelope rows; convert writes nothing into the inflated row, so each row shows the
     * item layout unchanged.
     */
    private class RedEnvelopesAdapter extends BaseQuickAdapter<RedEnvelopesMessageBean, BaseViewHolder> {

        public RedEnvelopesAdapter(int layoutResId, @Nullable List<RedEnvelopesMessageBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, RedEnvelopesMessageBean item) {

        }
    }
}
