/*
 * Drives ReleaseRedEnvelopesActivity under Robolectric against the server that ShopStandIn runs.
 * It types into fields, taps labels, sets the time picker's wheels and taps rows of the conditions
 * popup. It then checks texts, colour spans, toasts and the server's last logged request. Each
 * test gets a fresh activity, whose opening fetch of conditions the popup tests await through a
 * log line. A tap on 发布 counts as done only once its answer's data is logged.
 */
package com.talvonex.hry.ui.shop.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.ShopStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReleaseRedEnvelopesTest {

    private ReleaseRedEnvelopesActivity screen;

    @Before
    public void openScreen() throws Exception {
        ShopStandIn.start();
        screen = Robolectric.buildActivity(ReleaseRedEnvelopesActivity.class).setup().get();
    }

    /**
     * Worked case: 10 over 3 envelopes is 3.333…, expected as 3.33. An empty or zero count, and a
     * price of only ".", must show 0.0 rather than fail, and an empty threshold shows as 0. Every
     * tip keeps exactly two coloured spans.
     */
    @Test
    public void tipShowsThresholdAndAverageAmountInOrange() {
        type(R.id.et_full_num, "100");
        type(R.id.et_red_envelopes_price, "10");
        type(R.id.et_red_envelopes_num, "3");
        assertTip("商品满100元即可减少3.33元", "100", "3.33");
        // Fields keep their text between steps, so each later case changes one input of the one
        // before: the third case keeps price 10, and the fourth keeps the empty threshold.
        type(R.id.et_red_envelopes_num, "");
        assertTip("商品满100元即可减少0.0元", "100", "0.0");
        type(R.id.et_full_num, "");
        type(R.id.et_red_envelopes_num, "0");
        assertTip("商品满0元即可减少0.0元", "0", "0.0");
        type(R.id.et_red_envelopes_num, "3");
        type(R.id.et_red_envelopes_price, ".");
        assertTip("商品满0元即可减少0.0元", "0", "0.0");
    }

    /**
     * A first tap selects the 拼手气 kind, and the text names the current kind and offers the other.
     * Only the offer part after the comma is coloured; a second tap switches back.
     */
    @Test
    public void tappingTypeSwitchesBetweenLuckyAndPlainEnvelopes() {
        CheckedTextView type = screen.findViewById(R.id.tv_red_envelopes_type);
        type.performClick();
        assertTrue(type.isChecked());
        assertEquals("当前为拼手气红包，改为普通红包", type.getText().toString());
        Spanned shown = (Spanned) type.getText();
        // Takes the first ForegroundColorSpan as the offer's, so the text must carry only that one
        // coloured span.
        ForegroundColorSpan offer = shown.getSpans(0, shown.length(), ForegroundColorSpan.class)[0];
        assertEquals("，改为普通红包", shown.subSequence(shown.getSpanStart(offer), shown.getSpanEnd(offer)).toString());
        type.performClick();
        assertFalse(type.isChecked());
        assertEquals("当前为普通红包，改为拼手气红包", type.getText().toString());
    }

    /**
     * Start is two days from today at 10:00 and end the same day at 18:00; a span within one day
     * is expected as 1天 and a start two days away as 2天后. Minutes and seconds come from the
     * current time and are picked too, so the labels must show them.
     */
    @Test
    public void pickedTimesShowOnLabelsAndGiveTheActivityTip() {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 2);
        start.set(Calendar.HOUR_OF_DAY, 10);
        Calendar end = (Calendar) start.clone();
        end.set(Calendar.HOUR_OF_DAY, 18);
        pickTime(R.id.tv_start_time, start);
        pickTime(R.id.tv_end_time, end);
        assertEquals(label(start), text(R.id.tv_start_time));
        assertEquals(label(end), text(R.id.tv_end_time));
        assertEquals("红包活动将于2天后开始，有效期1天", text(R.id.tv_data_tip));

        // Moving the end three days later, still at 18:00, must give 3天, whatever the eight hours
        // between the clock times.
        end.add(Calendar.DAY_OF_MONTH, 3);
        pickTime(R.id.tv_end_time, end);
        assertEquals("红包活动将于2天后开始，有效期3天", text(R.id.tv_data_tip));

        // An end before the start is refused with a toast, and the end label keeps its previous
        // value, start plus three days.
        Calendar early = (Calendar) start.clone();
        early.set(Calendar.HOUR_OF_DAY, 8);
        pickTime(R.id.tv_end_time, early);
        assertEquals("开始时间不能大于结束时间", ShadowToast.getTextOfLatestToast());
        assertEquals(label(end), text(R.id.tv_end_time));

        // A start after the end changes nothing: the label keeps the earlier start, and no toast
        // is checked here. Moving the end to start plus four days then gives 4天.
        Calendar late = (Calendar) end.clone();
        late.add(Calendar.DAY_OF_MONTH, 2);
        pickTime(R.id.tv_start_time, late);
        assertEquals(label(start), text(R.id.tv_start_time));
        end.add(Calendar.DAY_OF_MONTH, 1);
        pickTime(R.id.tv_end_time, end);
        assertEquals(label(end), text(R.id.tv_end_time));
        assertEquals("红包活动将于2天后开始，有效期4天", text(R.id.tv_data_tip));
    }

    /**
     * The three conditions must appear in the server's order. A tap on row 1 writes its text to
     * the label that opened the popup and closes the popup.
     */
    @Test
    public void conditionPopupListsTheShopsConditionsAndAPickSetsTheLabel() throws Exception {
        awaitConditions();
        TextView first = screen.findViewById(R.id.tv_select_use_condition);
        PopupWindow popup = openConditions(first);
        assertEquals(Arrays.asList("仅限新用户", "全场通用", "仅限到店消费"), texts(popup));
        row(popup, 1).performClick();
        assertEquals("全场通用", first.getText().toString());
        assertFalse(popup.isShowing());
    }

    @Test
    public void addedRowPicksOnItsOwnAndDeleteRemovesRowAndPick() throws Exception {
        awaitConditions();
        LinearLayout rows = screen.findViewById(R.id.ll_use_condition);
        // Adding gives three children of ll_use_condition: the first row, the added row, and a
        // separate 删除 TextView that is not inside the added row.
        screen.findViewById(R.id.tv_add_condition).performClick();
        assertEquals(3, rows.getChildCount());
        // The added row is a ViewGroup whose second child is its own condition label.
        TextView added = (TextView) ((ViewGroup) rows.getChildAt(1)).getChildAt(1);
        row(openConditions(added), 2).performClick();
        TextView first = screen.findViewById(R.id.tv_select_use_condition);
        // Picking on the first label after the added one shows each label keeps its own pick,
        // rather than one shared value.
        row(openConditions(first), 0).performClick();
        assertEquals("仅限到店消费", added.getText().toString());
        assertEquals("仅限新用户", first.getText().toString());

        TextView delete = (TextView) rows.getChildAt(2);
        assertEquals("删除", delete.getText().toString());
        // One tap on 删除 must remove both the added row and itself, leaving only the first row.
        delete.performClick();
        assertEquals(1, rows.getChildCount());
        // Only the first row's pick, 仅限新用户 with user and new, is expected in the answer and in the
        // request, so the deleted row's 仅限到店消费 must not be sent.
        release("[{\"str\":\"仅限新用户\",\"name\":\"user\",\"type\":\"new\"}]");
        assertEquals("/shop/red_envelopes/use_condition {user=new}", ShopStandIn.lastRequest());
    }

    /**
     * After 发布, the popup must list only the conditions in the answer's data, so that answer
     * replaces the list the screen fetched when it opened.
     */
    @Test
    public void releaseSendsThePickedConditionsAndItsAnswerFillsTheNextPopup() throws Exception {
        awaitConditions();
        TextView first = screen.findViewById(R.id.tv_select_use_condition);
        row(openConditions(first), 2).performClick();
        release("[{\"str\":\"仅限到店消费\",\"name\":\"scene\",\"type\":\"store\"}]");
        assertEquals("/shop/red_envelopes/use_condition {scene=store}", ShopStandIn.lastRequest());
        assertEquals(Arrays.asList("仅限到店消费"), texts(openConditions(first)));
    }

    /**
     * setText calls the field's TextWatchers, so the tip updates as if the user had typed.
     */
    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Expects spans[0] over the threshold and spans[1] over the amount, in the order getSpans
     * gives them, both in the same colour compared as an ARGB int.
     */
    private void assertTip(String tip, String full, String amount) {
        Spanned shown = (Spanned) ((TextView) screen.findViewById(R.id.tv_full_reduce_tip)).getText();
        assertEquals(tip, shown.toString());
        ForegroundColorSpan[] spans = shown.getSpans(0, shown.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(full, tip.substring(shown.getSpanStart(spans[0]), shown.getSpanEnd(spans[0])));
        assertEquals(amount, tip.substring(shown.getSpanStart(spans[1]), shown.getSpanEnd(spans[1])));
        assertEquals(0xffff6600, spans[0].getForegroundColor());
        assertEquals(0xffff6600, spans[1].getForegroundColor());
    }

    /**
     * Uses the default locale and time zone, the same the screen's labels are expected to use.
     */
    private static String label(Calendar time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time.getTime());
    }

    /** Sets the picker that the label opens to the time, field by field, and submits it. */
    private void pickTime(int label, Calendar time) {
        screen.findViewById(label).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class);
        // Wheels are taken in view-tree order and matched to these fields in turn, so the picker
        // must show all six wheels, year to second, in this order.
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        // Calendar months count from 0 and the month wheel from 1, so i == 1 adds 1: June is 5 in
        // Calendar and set as 6. setValue does not fire the wheel's change listener; the values
        // are read when 确定 is tapped.
        for (int i = 0; i < fields.length; i++) {
            ((NumberPicker) wheels.get(i)).setValue(time.get(fields[i]) + (i == 1 ? 1 : 0));
        }
        // Button extends TextView, so the submit button is found among the TextViews by its 确定
        // text; every match is clicked.
        for (View button : views(picker.getWindow().getDecorView(), TextView.class)) {
            if (((TextView) button).getText().toString().equals("确定")) {
                button.performClick();
            }
        }
    }

    /**
     * Depth-first, parent before its children, so the list follows the order views were added.
     */
    private static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void awaitConditions() throws InterruptedException {
        // Waits for a log line holding 仅限新用户, the first condition the server lists, as the sign
        // that the opening fetch arrived.
        ShopStandIn.await(() -> ShopStandIn.logged("仅限新用户"));
    }

    /** Taps 发布 and waits until the screen has logged the answer's data. */
    private void release(String data) throws InterruptedException {
        // Clears earlier lines so that only the answer to this tap can satisfy the wait.
        ShadowLog.clear();
        screen.findViewById(R.id.tv_release_red_envelopes).performClick();
        // The logged answer must end with this data followed by "}", so data is its last key.
        ShopStandIn.await(() -> ShopStandIn.logged("\"data\":" + data + "}"));
    }

    private PopupWindow openConditions(TextView label) {
        label.performClick();
        // Idling runs anything the tap posted, so the popup is showing before ShadowApplication is
        // asked for it.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(screen.getApplication()).getLatestPopupWindow();
    }

    private static View row(PopupWindow popup, int index) {
        // getChildAt counts laid-out rows, so index equals the item position only while the list
        // is not scrolled.
        return ((RecyclerView) popup.getContentView().findViewById(R.id.rv_condition)).getChildAt(index);
    }

    private static List<String> texts(PopupWindow popup) {
        List<String> texts = new ArrayList<>();
        for (View row : views(popup.getContentView(), TextView.class)) {
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }
}
