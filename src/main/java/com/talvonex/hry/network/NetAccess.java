/*
 * Sends one form POST through Volley. setFlag, setParams2 and showDialog fill fields in a chain.
 * byPost then makes a fresh request queue, optionally shows a progress dialog, and adds a
 * StringRequest. When the answer or the error arrives, done stops that queue and dismisses the
 * dialog, and only then is the listener called with the flag. mFlag and mParams are read when the
 * answer arrives and when Volley builds the body, not when byPost runs, so changing them on the
 * same NetAccess in between changes what is sent and reported.
 */
package com.talvonex.hry.network;

import android.app.ProgressDialog;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * One request to the shop's backend: its flag and params are set in a chain, then byPost sends it.
 */
public class NetAccess {

    public interface NetAccessListener {
        void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag);
    }

    private final Context mContext;
    private String mFlag;
    private Map<String, String> mParams = new HashMap<>();
    private boolean mShowDialog;

    public NetAccess(Context context) {
        mContext = context;
    }

    public NetAccess setFlag(String flag) {
        mFlag = flag;
        return this;
    }

    public NetAccess setParams2(Map<String, String> params) {
        // Keeps the caller's map itself, not a copy, so changes the caller makes to it before
        // Volley builds the body still reach the server.
        mParams = params;
        return this;
    }

    public NetAccess showDialog(boolean showDialog) {
        mShowDialog = showDialog;
        return this;
    }

    /**
     * Sends the params as a form POST and hands the answer, or the failure, to the listener with
     * this request's flag.
     */
    public void byPost(String url, final NetAccessListener listener) {
        final ProgressDialog dialog = mShowDialog ? ProgressDialog.show(mContext, null, "加载中…") : null;
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.add(new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // done runs before the listener, so the dialog is already gone and the queue
                // stopped even if the listener throws.
                done(queue, dialog);
                listener.onAccessComplete(true, response, null, mFlag);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                done(queue, dialog);
                listener.onAccessComplete(false, null, error, mFlag);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return mParams;
            }
        });
    }

    private static void done(RequestQueue queue, ProgressDialog dialog) {
        queue.stop();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
