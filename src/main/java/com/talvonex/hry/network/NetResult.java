/*
 * Turns NetAccess's listener arguments into yes or no. A transport failure, text that is not a
 * JSON object, or any code but 1 gives false and a long toast, shown before the caller sees the
 * result.
 */
package com.talvonex.hry.network;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.utils.T;

/**
 * Accepts an answer of the shop's backend, or shows the reason why not.
 */
public class NetResult {

    /**
     * True only for an answer whose JSON code is 1; otherwise the reason is shown as a toast.
     */
    public static boolean isSuccess(Context context, boolean isSuccess, String result, VolleyError error) {
        if (!isSuccess) {
            T.showLongMessage(context, "网络请求失败：" + error);
            return false;
        }
        JSONObject answer;
        try {
            answer = JSON.parseObject(result);
        } catch (RuntimeException e) {
            answer = null;
        }
        // A missing code reads as 0 through getIntValue, so it is refused. For example,
        // {"code":0,"msg":"p must be a positive number: 0"} toasts that msg.
        if (answer != null && answer.getIntValue("code") == 1) {
            return true;
        }
        String msg = answer == null ? null : answer.getString("msg");
        T.showLongMessage(context, msg != null ? msg : "无效的应答：" + result);
        return false;
    }
}
