/*
 * Opens each merchant screen under Robolectric with the shop server running and checks what setup,
 * which runs create to resume, leaves on screen. The checks cover list shapes, titles, back taps
 * that finish each screen, and the message screen's release tap that starts the release screen.
 * None of these tests waits for the server, so every count must hold as soon as setup returns.
 */
package com.talvonex.hry.ui.shop.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.ShopStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void startShop() throws Exception {
        // start keeps one server across tests and relaunches it only if a test such as
        // ShopRequestsTest's failure case stopped it.
        ShopStandIn.start();
    }

    /**
     * Three children sharing one top show that the three messages sit in a single grid row of span
     * count 3, and the store list must have three rows laid out at once.
     */
    @Test
    public void pushCentreShowsThreeTopMessagesInOneRowAndThreeStoreRows() {
        Activity screen = Robolectric.buildActivity(PushCenterActivity.class).setup().get();
        RecyclerView top = screen.findViewById(R.id.rv_push_top_msg);
        assertEquals(3, ((GridLayoutManager) top.getLayoutManager()).getSpanCount());
        assertEquals(3, top.getChildCount());
        assertEquals(top.getChildAt(0).getTop(), top.getChildAt(2).getTop());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rv_push_store)).getChildCount());
    }

    @Test
    public void messageScreenShowsItsTitleAndThreeRows() {
        Activity screen = Robolectric.buildActivity(RedEnvelopesMessageActivity.class).setup().get();
        assertEquals("红包信息", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((RecyclerView) screen.findViewById(R.id.rl_red_envelopes)).getChildCount());
    }

    @Test
    public void releaseScreenShowsItsTitle() {
        Activity screen = Robolectric.buildActivity(ReleaseRedEnvelopesActivity.class).setup().get();
        assertEquals("发布红包", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Each screen's back view must call finish; isFinishing is true from that call on.
     */
    @Test
    public void backClosesEachScreen() {
        Activity push = Robolectric.buildActivity(PushCenterActivity.class).setup().get();
        push.findViewById(R.id.iv_push_back).performClick();
        assertTrue(push.isFinishing());
        Activity messages = Robolectric.buildActivity(RedEnvelopesMessageActivity.class).setup().get();
        messages.findViewById(R.id.back).performClick();
        assertTrue(messages.isFinishing());
        Activity release = Robolectric.buildActivity(ReleaseRedEnvelopesActivity.class).setup().get();
        release.findViewById(R.id.back).performClick();
        assertTrue(release.isFinishing());
    }

    /**
     * getNextStartedActivity returns the intent Robolectric recorded without starting anything;
     * the message screen must stay open after the tap.
     */
    @Test
    public void releaseOnMessageScreenOpensReleaseScreenAndKeepsItself() {
        Activity messages = Robolectric.buildActivity(RedEnvelopesMessageActivity.class).setup().get();
        messages.findViewById(R.id.tv_release).performClick();
        assertEquals(ReleaseRedEnvelopesActivity.class.getName(),
                shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        assertFalse(messages.isFinishing());
    }
}
