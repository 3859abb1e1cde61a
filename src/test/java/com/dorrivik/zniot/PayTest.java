/*
 * Tests the SMS package screen reached from the mine tab and its payment through Alipay and
 * WeChat. open logs in as user 1 and waits for the three packages. pay ticks the agreement, taps
 * pay and picks a way in the PayDialogFra. Whether payment succeeds is set statically on PayTask
 * and WXAPIFactory before the tap and reset after each test. A paid answer starts a new screen in
 * the host activity, which is read with nextScreen or next.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.dorrivik.zniot.ui.activity.FrameActivity;
import com.dorrivik.zniot.ui.fragment.dialog.PayDialogFra;
import com.dorrivik.zniot.ui.fragment.fra.ChongzhiFra;
import com.dorrivik.zniot.ui.fragment.fra.PayOkFra;
import com.dorrivik.zniot.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** SMS packages (ChongzhiFra from the mine tab) and their payment through WeChat and Alipay. */
public class PayTest extends AppTestBase {

    /**
     * Runs after every test, so a paid answer set in one test cannot carry into the next.
     */
    @After
    public void unpaid() {
        PayTask.answerPaid(false);
        WXAPIFactory.answerPaid(false);
    }

    private ChongzhiFra open() {
        loginAs(MineEntriesTest.USER);
        ChongzhiFra f = (ChongzhiFra) MineEntriesTest.tap(MineEntriesTest.mineTab(), R.id.llTaocan);
        RecyclerView list = f.getView().findViewById(R.id.ryTaocan);
        // getChildCount counts laid-out rows, so this waits until all three packages are on
        // screen.
        waitUntil("the packages", () -> list.getChildCount() == 3);
        return f;
    }

    /** The frame each package (0..2) and the custom count (3) shows: true if marked chosen. */
    private static boolean[] marked(ChongzhiFra f) {
        RecyclerView list = f.getView().findViewById(R.id.ryTaocan);
        // Index 3 is the custom count field, which uses the same chosen background.
        boolean[] m = new boolean[4];
        for (int i = 0; i < 3; i++) m[i] = chosen(list.getChildAt(i).findViewById(R.id.llItem));
        m[3] = chosen(f.getView().findViewById(R.id.etCishu));
        return m;
    }

    private static boolean chosen(View v) {
        // Chosen means the background was created from bg_duanxin_true. Any other background
        // counts as not chosen.
        return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.bg_duanxin_true;
    }

    /** Checks the agreement, taps pay and picks a way in the payment dialog. */
    private static void pay(ChongzhiFra f, int way) {
        ((CheckBox) f.getView().findViewById(R.id.cbAgree)).setChecked(true);
        f.getView().findViewById(R.id.tvPay).performClick();
        idle();
        // The dialog is taken as the first child fragment. way is the id of a view in its dialog,
        // llAlipay or llWechat.
        PayDialogFra dialog = (PayDialogFra) f.getChildFragmentManager().getFragments().get(0);
        dialog.getDialog().findViewById(way).performClick();
        idle();
    }

    private static Activity host(Fragment f) {
        return f.requireActivity();
    }

    @Test
    public void packagePaidWithAlipayOpensPayOk() {
        PayTask.answerPaid(true);
        ChongzhiFra f = open();
        RecyclerView list = f.getView().findViewById(R.id.ryTaocan);
        assertTrue(texts(list).containsAll(Arrays.asList("100条", "¥10.00", "500条", "¥45.00", "1000条", "¥80.00")));
        // The first package is chosen by default.
        assertTrue(Arrays.equals(new boolean[]{true, false, false, false}, marked(f)));
        list.getChildAt(1).performClick();
        idle();
        assertTrue(Arrays.equals(new boolean[]{false, true, false, false}, marked(f)));

        pay(f, R.id.llAlipay);
        // The paid screen starts as a new activity, so one started activity shows the answer
        // arrived.
        waitUntil("the paid screen", () -> shadowOf(host(f)).peekNextStartedActivity() != null);
        Fragment ok = nextScreen(host(f));
        assertTrue(ok instanceof PayOkFra);
        assertEquals(ctx.getString(R.string.支付成功), ((FrameActivity) host(ok)).titleTv.getText().toString());
        ok.getView().findViewById(R.id.tvFinish).performClick();
        // tvFinish closes the paid screen's activity.
        assertTrue(host(ok).isFinishing());
    }

    @Test
    public void weChatPaidAnswerOpensPayOk() {
        WXAPIFactory.answerPaid(true);
        ChongzhiFra f = open();
        pay(f, R.id.llWechat);
        waitUntil("WeChat's answer", () -> shadowOf(host(f)).peekNextStartedActivity() != null);
        // next takes the started WXPayEntryActivity, which has finished itself after handling the
        // answer. The paid screen is then started from the host.
        WXPayEntryActivity wx = next(host(f), WXPayEntryActivity.class);
        assertTrue(wx.isFinishing());
        assertTrue(nextScreen(host(f)) instanceof PayOkFra);
    }

    @Test
    public void customCountAgreementAndUnpaidAnswers() {
        ChongzhiFra f = open();
        View v = f.getView();
        // a custom count: its price at danciprice (0.10 each), no package marked
        ((EditText) v.findViewById(R.id.etCishu)).setText("25");
        TextView price = v.findViewById(R.id.tvZidong);
        price.performClick();
        idle();
        assertEquals("2.50", price.getText().toString());
        // Pricing a custom count unmarks every package.
        assertTrue(Arrays.equals(new boolean[]{false, false, false, true}, marked(f)));

        // the agreement unchecked: no payment offered
        v.findViewById(R.id.tvPay).performClick();
        idle();
        assertEquals(ctx.getString(R.string.请先阅读并同意协议), ShadowToast.getTextOfLatestToast());
        // No child fragment means the payment dialog was never shown.
        assertTrue(f.getChildFragmentManager().getFragments().isEmpty());

        // WeChat answers unpaid: its page says so and closes, no paid screen
        pay(f, R.id.llWechat);
        waitUntil("WeChat's answer", () -> shadowOf(host(f)).peekNextStartedActivity() != null);
        assertTrue(next(host(f), WXPayEntryActivity.class).isFinishing());
        assertEquals(ctx.getString(R.string.支付失败), ShadowToast.getTextOfLatestToast());
        // Nothing besides the WeChat page was started.
        assertNull(shadowOf(host(f)).getNextStartedActivity());

        // Alipay answers unpaid
        pay(f, R.id.llAlipay);
        // Alipay's failure toast is compared as literal text, not as a string resource.
        waitUntil("Alipay's answer", () -> "支付失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host(f)).getNextStartedActivity());
        // After the unpaid answer, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void customCountNeedsTheListAndACount() {
        loginAs(MineEntriesTest.USER);
        // Replies are held before the screen opens, so the package list, and with it the per-count
        // price, has not loaded.
        holdReplies();
        ChongzhiFra f = (ChongzhiFra) MineEntriesTest.tap(MineEntriesTest.mineTab(), R.id.llTaocan);
        EditText count = f.getView().findViewById(R.id.etCishu);
        TextView price = f.getView().findViewById(R.id.tvZidong);
        String unpriced = price.getText().toString();
        count.setText("25");
        price.performClick(); // before the packages arrive: nothing to price by
        assertEquals(unpriced, price.getText().toString());
        // After release the packages load. An empty count then gets the 请输入条数 toast, and the
        // default first package stays marked.
        release();
        count.setText("");
        price.performClick();
        assertEquals(ctx.getString(R.string.请输入条数), ShadowToast.getTextOfLatestToast());
        assertTrue(Arrays.equals(new boolean[]{true, false, false, false}, marked(f)));
    }

    @Test
    public void leavingBeforeTheRepliesDoesNotCrash() {
        // before the package list
        loginAs(MineEntriesTest.USER);
        holdReplies();
        // The screen is removed while its package list request is held.
        leave(MineEntriesTest.tap(MineEntriesTest.mineTab(), R.id.llTaocan));
        release();
        // before the WeChat order
        ChongzhiFra f = open();
        Activity host = host(f);
        holdReplies();
        // The WeChat order request is held, and the screen is removed before its reply.
        pay(f, R.id.llWechat);
        leave(f);
        release();
        // No WeChat page was started for the dropped order.
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    private static void leave(Fragment f) {
        // commitNow removes the fragment synchronously, so it is gone before release delivers the
        // reply.
        f.getParentFragmentManager().beginTransaction().remove(f).commitNow();
    }
}
