/*
 * Checks RedEnvelopesMessageActivity's request path through NetAccess and NetResult. An accepted
 * first page must be logged without a toast. A server that is not running gives a toast naming
 * Volley's NoConnectionError and no logged answer. A code 0 answer shows its msg as the toast.
 */
package com.talvonex.hry.ui.shop.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvonex.hry.ShopStandIn;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.Urls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShopRequestsTest {

    /**
     * The opening of the first page as the server answers it; the screen logs the whole answer, so
     * a match on this prefix shows the accepted page arrived.
     */
    private static final String FIRST_PAGE = "{\"code\":1,\"msg\":\"ok\",\"data\":[{\"id\":1,\"title\":\"开业红包：满100减10，共20个\"},";

    @Before
    public void startShop() throws Exception {
        ShopStandIn.start();
    }

    @Test
    public void messageScreenAsksForFirstHongbaoPageAndLogsTheAcceptedAnswer() throws Exception {
        Robolectric.buildActivity(RedEnvelopesMessageActivity.class).setup();
        ShopStandIn.await(() -> ShopStandIn.logged(FIRST_PAGE));
        // Pages count from 1, and the request must carry type=hongbao.
        assertEquals("/shop/red_envelopes/list {p=1, type=hongbao}", ShopStandIn.lastRequest());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void failedRequestShowsItsReasonAndLogsNothing() throws Exception {
        // With the process stopped, the screen's opening request cannot connect; the next test's
        // @Before starts a fresh process.
        ShopStandIn.stop();
        Robolectric.buildActivity(RedEnvelopesMessageActivity.class).setup();
        ShopStandIn.await(() -> ShadowToast.getLatestToast() != null);
        // NetResult's toast is 网络请求失败： followed by the error's toString, which names the
        // VolleyError subclass.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("NoConnectionError"));
        assertFalse(ShopStandIn.logged("\"code\""));
    }

    @Test
    public void answerWithCodeZeroShowsItsMessageAndLogsNothing() throws Exception {
        RedEnvelopesMessageActivity screen = Robolectric.buildActivity(RedEnvelopesMessageActivity.class).setup().get();
        ShopStandIn.await(() -> ShopStandIn.logged(FIRST_PAGE));
        // Clears the first page's log line so it cannot satisfy the final check.
        ShadowLog.clear();
        Map<String, String> params = new HashMap<>();
        params.put("p", "0");
        params.put("type", "hongbao");
        // The screen is passed as the listener, so it handles this answer as its own. The server
        // refuses p=0 with code 0, whose msg NetResult shows as the toast.
        new NetAccess(screen).setFlag("msg").setParams2(params).byPost(Urls.SHOP_RED_ENVELOPES_LIST, screen);
        ShopStandIn.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("p must be a positive number: 0", ShadowToast.getTextOfLatestToast());
        assertFalse(ShopStandIn.logged("\"code\""));
    }
}
