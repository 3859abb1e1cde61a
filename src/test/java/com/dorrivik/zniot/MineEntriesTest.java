/*
 * Exercises the entries of MainActivity's third tab under Robolectric against the test backend.
 * These are the alarm settings, the sub-account device list, SMS records, agreement web pages, the
 * package screen and the customer service call. The static helpers mineTab, tap, more, drag and
 * count are also used by other test classes. A test usually seeds extra rows with withData before
 * loginAs, opens the tab, taps an entry and takes the opened fragment from nextScreen. It then
 * waits for list counts that follow from pages of 10. Gestures are built as MotionEvents on the
 * refresh layout, and permission answers are fed back as activity results.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.ui.activity.FrameActivity;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.fra.ChongzhiFra;
import com.dorrivik.zniot.ui.fragment.fra.DuanxinDetailFra;
import com.dorrivik.zniot.ui.fragment.fra.ZizhanghaoFra;
import com.dorrivik.zniot.ui.fragment.fra.ZizhanghaoSetFra;
import com.dorrivik.zniot.ui.fragment.system.WebFra;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import backend.BackendServer;

/** Entries of the "mine" tab: alarm settings, sub-account list, SMS records, agreement pages, customer service. */
public class MineEntriesTest extends AppTestBase {
    /**
     * Phone of user 1, the owner of device 101. PayTest logs in with it too.
     */
    static final String USER = "13800000001";

    /** MainActivity switched to its "mine" tab. */
    static MainActivity mineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab widget's third child is the mine tab. Its fragment is then found under the tag
        // "mine".
        main.mTabHost.getTabWidget().getChildAt(2).performClick();
        idle();
        return main;
    }

    /** Taps an entry of the mine tab and returns the screen it opens. */
    static Fragment tap(MainActivity main, int entry) {
        // entry must be a view id inside the mine fragment. The click starts a new screen, which
        // nextScreen returns.
        main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(entry).performClick();
        return nextScreen(main);
    }

    /** Pulls the list up past its end (a scroll, or a drag when it all fits): one load-more. */
    static void more(View smart, RecyclerView list) {
        // 1 << 20 is 1,048,576 pixels, enough to reach the end of any list here. When the list
        // already fits, the scroll does nothing and the drag does the pull.
        list.scrollBy(0, 1 << 20);
        drag(smart, -200);
    }

    /** A vertical drag over the refresh layout (dy < 0 pulls up, dy > 0 pulls down). */
    static void drag(View smart, float dy) {
        // All events share t as their down time, as the events of one gesture must.
        long t = SystemClock.uptimeMillis();
        float x = smart.getWidth() / 2f, y = smart.getHeight() / 2f;
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four MOVE events, 10 ms apart, cover dy in quarters. With dy of -200 they reach y-50,
        // y-100, y-150 and y-200 at t+10 to t+40.
        for (int i = 1; i <= 4; i++) smart.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        // The UP at t+50 ends where the last move did. idle then lets the layout act on the
        // release.
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Pairs alternating keys and values, all stored as strings. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        return o;
    }

    private static int shown(View v, int id) {
        // The resource id the ImageView's drawable was created from, which tells ic_switch_true
        // from ic_switch_false.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void alarmSettingsSaveAndNeedEmailWhenItsSwitchIsOn() {
        loginAs(USER);
        MainActivity main = mineTab();
        View v = tap(main, R.id.llBaojing).getView();
        EditText email = v.findViewById(R.id.etEmail);
        // The email field fills once the stored settings arrive, so a non-empty value marks the
        // reply as applied.
        waitUntil("the stored settings", () -> email.getText().length() > 0);
        assertEquals("zhangsan@example.com", email.getText().toString());
        // As stored, SMS alarms are on and e-mail alarms off.
        assertEquals(R.mipmap.ic_switch_true, shown(v, R.id.imDuanxin));
        assertEquals(R.mipmap.ic_switch_false, shown(v, R.id.imYouxiang));

        // e-mail alarms on without an address: refused before any request
        v.findViewById(R.id.imYouxiang).performClick();
        email.setText("");
        v.findViewById(R.id.tvSave).performClick();
        // The toast is checked without waiting, which shows the refusal happens before any
        // request.
        assertEquals(ctx.getString(R.string.请输入报警邮箱), ShadowToast.getTextOfLatestToast());

        // with an address, SMS alarms off: saved
        email.setText("farm@example.com");
        // One tap turns SMS alarms off from the on state loaded above.
        v.findViewById(R.id.imDuanxin).performClick();
        v.findViewById(R.id.tvSave).performClick();
        waitUntil("saved", () -> ctx.getString(R.string.保存成功).equals(ShadowToast.getTextOfLatestToast()));

        // opened again, the screen shows what the server kept
        View again = tap(main, R.id.llBaojing).getView();
        EditText email2 = again.findViewById(R.id.etEmail);
        waitUntil("the saved settings", () -> "farm@example.com".equals(email2.getText().toString()));
        assertEquals(R.mipmap.ic_switch_false, shown(again, R.id.imDuanxin));
        assertEquals(R.mipmap.ic_switch_true, shown(again, R.id.imYouxiang));
    }

    @Test
    public void subAccountListSearchesPagesAndOpensADevicesSettings() throws Exception {
        // 8 more devices of user 1 make 12 rows: two pages of 10
        withData(all -> {
            for (int i = 1; i <= 8; i++) {
                all.getAsJsonArray("devices").add(row("id", "90" + i, "bianhao", "ZNT00" + i, "typename", "土壤墒情监测站", "name", "测试站" + i,
                        "address", "寿光市", "latitude", "36.8", "longitude", "118.7"));
                all.getAsJsonArray("bindings").add(row("msid", "80" + i, "uid", "1", "shebeiid", "90" + i, "sf", "1", "iscaozuo", "1"));
            }
        });
        loginAs(USER);
        MainActivity main = mineTab();
        Fragment f = tap(main, R.id.llZiZhanghao);
        assertTrue(f instanceof ZizhanghaoFra);
        View v = f.getView(), smart = v.findViewById(R.id.smart);
        RecyclerView list = v.findViewById(R.id.xRecyclerView);
        // The first page holds 10 of the 12 rows.
        waitUntil("page 1", () -> count(list) == 10);
        more(smart, list);
        waitUntil("page 2 appended", () -> count(list) == 12);
        more(smart, list); // past the last page: nothing asked
        // Checked at once after the pull, since no request is expected.
        assertEquals(12, count(list));

        // search by name with the keyboard's search key: the list is replaced
        EditText search = v.findViewById(R.id.etSearch);
        search.setText("大棚");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("search result", () -> count(list) == 2);
        // The two matches are 一号大棚 and 二号大棚, and the serial ZN20240001 is shown with them.
        assertTrue(texts(list).containsAll(Arrays.asList("一号大棚", "ZN20240001", "二号大棚")));
        search.setText("没有这个");
        // imSearch is the button path to the same search as the editor action.
        v.findViewById(R.id.imSearch).performClick();
        waitUntil("empty result", () -> count(list) == 0);
        assertEquals(View.VISIBLE, v.findViewById(R.id.llNoData).getVisibility());

        // a device's row opens its settings with its sub-accounts (user 2 on 一号大棚)
        search.setText("一号");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("one device", () -> count(list) == 1);
        // idle after the count wait lets the single row be laid out before getChildAt(0) reads it.
        idle();
        list.getChildAt(0).performClick();
        // The row opens a new screen in the fragment's own activity.
        Fragment set = nextScreen(f.requireActivity());
        assertTrue(set instanceof ZizhanghaoSetFra);
        // The arguments carry the device id 101 and the msid 201 of user 1's binding to it.
        assertEquals("101", set.requireArguments().getString("id"));
        assertEquals("201", set.requireArguments().getString("msid"));
        waitUntil("its sub-accounts", () -> texts(set.getView()).contains("13800000002"));
        assertTrue(texts(set.getView()).contains("李四"));
    }

    @Test
    public void smsRecordsPageAndRefresh() throws Exception {
        // 11 more records of user 1 make 13, newest first: pages of 10 and 3
        withData(all -> {
            // ids 701 to 711 with ago 1 to 11. Newest first, 测试短信1 leads page 1.
            for (int i = 1; i <= 11; i++)
                all.getAsJsonArray("smsRecords").add(row("id", "70" + i, "uid", "1", "shebeiid", "101", "content", "测试短信" + i, "ago", "" + i));
        });
        loginAs(USER);
        MainActivity main = mineTab();
        Fragment f = tap(main, R.id.llDuanxinDetail);
        assertTrue(f instanceof DuanxinDetailFra);
        View v = f.getView(), smart = v.findViewById(R.id.smart);
        RecyclerView list = v.findViewById(R.id.xRecyclerView);
        waitUntil("page 1", () -> count(list) == 10);
        // USER also appears among the texts of page 1's rows.
        assertTrue(texts(list).containsAll(Arrays.asList("测试短信1", USER)));
        more(smart, list);
        waitUntil("page 2 appended", () -> count(list) == 13);
        idle();
        // Position 12 is the 13th and last row. It is scrolled into view so its text is among the
        // bound rows.
        list.scrollToPosition(12);
        idle();
        assertTrue(texts(list).contains("一号大棚 设备离线")); // the oldest, last
        more(smart, list);
        // A pull past the last page asks nothing, so the count is checked at once.
        assertEquals(13, count(list));

        // a pull down at the top starts again from page 1
        list.scrollBy(0, -(1 << 20));
        // The list is scrolled to the top first so the pull-down refreshes. The count dropping
        // back to 10 shows page 1 replaced the list rather than being appended to it.
        drag(smart, 200);
        waitUntil("page 1 again", () -> count(list) == 10);
        assertEquals(View.GONE, v.findViewById(R.id.llNoData).getVisibility());

        // none at all: the empty view (user 3 has no records)
        loginAs("13800000003");
        View none = tap(main, R.id.llDuanxinDetail).getView();
        waitUntil("the empty view", () -> none.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
    }

    @Test
    public void leavingBeforeTheRepliesDoesNotCrash() {
        loginAs(USER);
        MainActivity main = mineTab();
        // Replies are held so each screen is removed while its first request is still pending.
        holdReplies();
        for (int entry : new int[]{R.id.llBaojing, R.id.llDuanxinDetail, R.id.llZiZhanghao}) {
            Fragment f = tap(main, entry);
            // commitNow removes the fragment at once, before release.
            f.getParentFragmentManager().beginTransaction().remove(f).commitNow();
        }
        // Releasing delivers the held replies to fragments already removed. The test passes if
        // nothing throws.
        release();
    }

    @Test
    public void failedLoadMoreCanBeAskedAgain() throws Exception {
        // 13 SMS records and 12 devices of user 1: two pages each
        withData(all -> {
            for (int i = 1; i <= 11; i++)
                all.getAsJsonArray("smsRecords").add(row("id", "70" + i, "uid", "1", "shebeiid", "101", "content", "短信" + i, "ago", "" + i));
            for (int i = 1; i <= 8; i++) {
                all.getAsJsonArray("devices").add(row("id", "90" + i, "bianhao", "ZNT00" + i, "name", "站" + i, "latitude", "36.8", "longitude", "118.7"));
                all.getAsJsonArray("bindings").add(row("msid", "80" + i, "uid", "1", "shebeiid", "90" + i, "sf", "1", "iscaozuo", "1"));
            }
        });
        loginAs(USER);
        MainActivity main = mineTab();
        // Each entry is paired with its total after two pages: 13 SMS records and 12 devices, so
        // page 2 adds 3 and 2 rows.
        for (int[] e : new int[][]{{R.id.llDuanxinDetail, 13}, {R.id.llZiZhanghao, 12}}) {
            View v = tap(main, e[0]).getView(), smart = v.findViewById(R.id.smart);
            RecyclerView list = v.findViewById(R.id.xRecyclerView);
            waitUntil("page 1", () -> count(list) == 10);
            offline();
            more(smart, list);
            // The always-true wait only lets the failed attempt settle, and nothing about it is
            // asserted.
            waitUntil("the failed page", () -> true);
            online();
            more(smart, list);
            waitUntil("page 2", () -> count(list) == e[1]);
        }
    }

    @Test
    public void agreementPagesLoadTheirAddress() {
        loginAs(USER);
        MainActivity main = mineTab();
        page(tap(main, R.id.llYinsi), R.string.隐私政策, 2);
        page(tap(main, R.id.llXieyi), R.string.用户协议, 1);
        Fragment pay = tap(main, R.id.llTaocan);
        assertTrue(pay instanceof ChongzhiFra);
        // The recharge agreement is reached through tvYonghu on the package screen, not from the
        // mine tab.
        pay.getView().findViewById(R.id.tvYonghu).performClick();
        page(nextScreen(pay.requireActivity()), R.string.短信充值协议, 7);

        // other editions show neither row
        AppConsts.banben = "1";
        // The edition is set before a new MainActivity is built, so that activity's mine tab is
        // the one checked.
        View mine = mineTab().getSupportFragmentManager().findFragmentByTag("mine").getView();
        assertEquals(View.GONE, mine.findViewById(R.id.llYinsi).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.llXieyi).getVisibility());
    }

    private void page(Fragment f, int title, int id) {
        assertTrue(f instanceof WebFra);
        // The title is read from the host's titleTv, so f must be hosted by a FrameActivity.
        assertEquals(ctx.getString(title), ((FrameActivity) f.requireActivity()).titleTv.getText().toString());
        WebView web = f.getView().findViewById(R.id.webView);
        // getLastLoadedUrl gives the URL last passed to the WebView, built from the backend base
        // and the agreement id.
        assertEquals(BackendServer.base() + "/display/agreementHtml?id=" + id, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void customerServiceCallAsksForThePermission() {
        loginAs(USER);
        MainActivity main = mineTab();
        View kefu = main.getSupportFragmentManager().findFragmentByTag("mine").getView().findViewById(R.id.llKefu);

        // refused: a toast, no call
        kefu.performClick();
        // The first tap asks for the permission. answer takes that request and replies denied.
        answer(main, PackageManager.PERMISSION_DENIED);
        assertEquals(ctx.getString(R.string.权限被拒绝), ShadowToast.getTextOfLatestToast());
        // No activity follows the request, so no call was started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // granted: the service number is called
        kefu.performClick();
        // The grant is recorded on the shadow as well as answered, so later permission checks see
        // it.
        shadowOf(main).grantPermissions(Manifest.permission.CALL_PHONE);
        answer(main, PackageManager.PERMISSION_GRANTED);
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13000000000", call.getDataString());

        // once granted, a tap calls at once
        kefu.performClick();
        // No request intent comes before this call, so answer is not used.
        assertEquals("tel:13000000000", shadowOf(main).getNextStartedActivity().getDataString());
    }

    /** Answers the system's CALL_PHONE request as the user would. */
    private static void answer(MainActivity main, int result) {
        // The next started activity must be the permission request, or the assertion fails.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, ask.getAction());
        // The result carries the requested names and their results in the two extras, with one
        // CALL_PHONE entry in each.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CALL_PHONE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }
}
