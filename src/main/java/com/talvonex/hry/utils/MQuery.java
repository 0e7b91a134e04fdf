/*
 * Wraps an activity for chained view calls. id looks a view up and keeps it in mView, and clicked
 * acts on that kept view, so id must be called first or clicked meets null. text finds its own
 * view by id and leaves mView alone. request gives a new NetAccess bound to the activity.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talvonex.hry.network.NetAccess;

/**
 * Small view and request helper of an activity: id() picks a view that the next call acts on.
 */
public class MQuery {

    private final Activity mActivity;
    private View mView;

    public MQuery(Activity activity) {
        mActivity = activity;
    }

    public MQuery id(int id) {
        mView = mActivity.findViewById(id);
        return this;
    }

    public MQuery clicked(View.OnClickListener listener) {
        mView.setOnClickListener(listener);
        return this;
    }

    public MQuery text(int id, CharSequence text) {
        ((TextView) mActivity.findViewById(id)).setText(text);
        return this;
    }

    public NetAccess request() {
        return new NetAccess(mActivity);
    }
}
