/*
 * Picks the activity class from the screen property and builds it through setup, which runs create
 * to resume. For about three seconds it then sleeps and drains the main looper, so answers from
 * Volley reach the screen. Finally it walks the window's view tree, printing each TextView's text
 * or its bracketed hint, and a row count for each RecyclerView. An unknown screen value falls back
 * to PushCenterActivity. It starts no server itself, so hry.host, or Urls' default, must point at
 * one already running.
 */
package com.talvonex.hry;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvonex.hry.ui.shop.merchant.PushCenterActivity;
import com.talvonex.hry.ui.shop.merchant.RedEnvelopesMessageActivity;
import com.talvonex.hry.ui.shop.merchant.ReleaseRedEnvelopesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the screen that -Dscreen names (push, messages or release) under Robolectric, as the
 * host app would, lets the shop's answers arrive, and prints the screen's texts and what the app
 * logged. Not part of the test run: see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Sends android.util.Log output to the console, so the app's logged answers print beside
        // the screen's texts.
        ShadowLog.stream = System.out;
        String screen = System.getProperty("screen", "push");
        Class<? extends Activity> type = screen.equals("messages") ? RedEnvelopesMessageActivity.class
                : screen.equals("release") ? ReleaseRedEnvelopesActivity.class : PushCenterActivity.class;
        Activity activity = Robolectric.buildActivity(type).setup().get();
        // Thirty rounds of 100 ms. Callbacks posted to the main looper run only when it is idled,
        // so this loop is what lets the answers in.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + type.getSimpleName());
        print(activity.getWindow().getDecorView());
        // Only the latest toast is printed; any earlier one is not shown.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A TextView with neither text nor hint prints nothing.
            if (text.length() > 0 || text.getHint() != null) {
                System.out.println(text.length() > 0 ? text.getText() : "[" + text.getHint() + "]");
            }
        } else if (view instanceof RecyclerView) {
            // getChildCount counts only the rows laid out, not every adapter item.
            System.out.println("[list of " + ((RecyclerView) view).getChildCount() + " rows]");
        }
        // A RecyclerView is also a ViewGroup, so its rows' texts print after its count line.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
