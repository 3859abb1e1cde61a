/*
 * Exercises the device detail screen against the backend the tests talk to. It covers the charts
 * per range, rename and move, buttons by account rights, the data table with its export and
 * download link, and the paged alarm history. Tests log in, open ShebeiDetailFra inside a
 * FrameActivity, and reach the pager pages through page, since those pages live in the detail's
 * child fragment manager. Expected figures are fetched from the same backend (average, count), and
 * waitUntil keeps checking the UI until it shows them. holdReplies with leave lets a reply arrive
 * only after the screen is destroyed.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dorrivik.zniot.adapter.ShebeiTubiaoAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.ui.activity.FrameActivity;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.fra.BaojingSetFra;
import com.dorrivik.zniot.ui.fragment.fra.SelectMapAddressFra;
import com.dorrivik.zniot.ui.fragment.fra.SheBeiBaojingFra;
import com.dorrivik.zniot.ui.fragment.fra.SheBeiShujuFra;
import com.dorrivik.zniot.ui.fragment.fra.SheBeiTubiaoFra;
import com.dorrivik.zniot.ui.fragment.fra.ShebeiDetailFra;
import com.dorrivik.zniot.ui.fragment.fra.ZhilingSetFra;
import com.dorrivik.zniot.ui.fragment.fra.ZizhanghaoSetFra;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Device detail (ShebeiDetailFra): charts, data table with export, alarm history. */
public class DeviceDetailTest extends AppTestBase {

    /** A home row opens the detail; today/week/month/custom charts of the chosen reading. */
    @Test
    public void chartsByRangeAndHeader() {
        loginAs("13800000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home list fills in later, so the row is waited for before it is tapped.
        RecyclerView rows = main.findViewById(R.id.xRecyclerView);
        waitUntil("device rows", () -> rowWith(rows, "一号大棚") != null);
        rowWith(rows, "一号大棚").performClick();
        Fragment detail = nextScreen(main);
        assertTrue(detail instanceof ShebeiDetailFra);
        // The chart page; every lookup below goes through its view.
        View v = page(detail, SheBeiTubiaoFra.class).getView();
        // Waits for both the header name and today's average of the first sensor, as average(0,
        // "1", "", "") fetches it.
        waitUntil("today's chart", () -> text(v, R.id.tvName).equals("一号大棚")
                && shown(v).equals(average(0, "1", "", "")));
        assertEquals("ZN20240001", text(v, R.id.tvNum));
        assertEquals("土壤温度", text(v, R.id.tvShuju));
        assertEquals(View.VISIBLE, v.findViewById(R.id.chart).getVisibility());

        // choose another reading from the header list
        v.findViewById(R.id.llShuju).performClick();
        // The header list opens in a PopupWindow, and the newest one is taken.
        PopupWindow popup = shadowOf(ctx).getLatestPopupWindow();
        idle();
        rowWith(popup.getContentView().findViewById(R.id.recyclerView), "土壤湿度").performClick();
        idle();
        assertEquals("土壤湿度", text(v, R.id.tvShuju));
        // The chart card follows the reading chosen in the header.
        assertEquals("土壤湿度", text(v.findViewById(R.id.ryBiaoge), R.id.tvName));

        // the chosen reading stays while the range changes
        v.findViewById(R.id.tvBenzhou).performClick();
        // The expected figures now use sensor index 1, because the chosen reading is the second
        // sensor.
        waitUntil("this week", () -> shown(v).equals(average(1, "2", "", "")));
        v.findViewById(R.id.tvBenyue).performClick();
        waitUntil("this month", () -> shown(v).equals(average(1, "3", "", "")));
        assertEquals("土壤湿度", text(v, R.id.tvShuju));

        // custom range: both times are required
        v.findViewById(R.id.tvZiDingyi).performClick();
        idle();
        // The range dialog is the newest child fragment of the chart page.
        View dialog = lastDialog(page(detail, SheBeiTubiaoFra.class)).getView();
        // Confirming with no times chosen shows the toast and keeps the dialog open for the picks
        // below.
        dialog.findViewById(R.id.tvConfirm).performClick();
        assertEquals(ctx.getString(R.string.请选择时间), ShadowToast.getTextOfLatestToast());
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -30);
        dialog.findViewById(R.id.tvStart).performClick();
        // From 30 days ago at 00:00 to today at 23:59.
        pick(from, 0, 0);
        dialog.findViewById(R.id.tvEnd).performClick();
        pick(Calendar.getInstance(), 23, 59);
        // The times are read back as the dialog formatted them, so the backend is asked with the
        // same strings the screen sends.
        String start = text(dialog, R.id.tvStart), end = text(dialog, R.id.tvEnd);
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitUntil("custom range", () -> shown(v).equals(average(1, "", start, end)));
        assertNotEquals(average(1, "1", "", ""), average(1, "", start, end)); // the wait saw a new figure
    }

    /** Rename with its check, move by the picked address (both address forms), the links onward. */
    @Test
    public void renameMoveAndLinks() {
        loginAs("13800000001");
        Fragment detail = open(ShebeiDetailFra.class, device("101", "201", "一号大棚"));
        Activity act = detail.getActivity();
        SheBeiTubiaoFra tubiao = page(detail, SheBeiTubiaoFra.class);
        View v = tubiao.getView();
        waitUntil("details", () -> text(v, R.id.tvName).equals("一号大棚"));

        v.findViewById(R.id.imBianji).performClick();
        idle();
        View edit = lastDialog(tubiao).getView();
        // The dialog opens filled in with the current name.
        assertEquals("一号大棚", text(edit, R.id.etContent));
        ((EditText) edit.findViewById(R.id.etContent)).setText("");
        edit.findViewById(R.id.tvConfirm).performClick();
        // An empty name is refused with a toast, and the dialog stays open to be used again.
        assertEquals(ctx.getString(R.string.请输入设备名称), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etContent)).setText("温室A");
        edit.findViewById(R.id.tvConfirm).performClick();
        // The new name appears only after the server answers, so it is waited for.
        waitUntil("new name", () -> text(v, R.id.tvName).equals("温室A"));

        // the address picked on the map screen; province == city leaves the district out
        String[][] picks = {{"山东省", "潍坊市", "寿光市", "山东省潍坊市寿光市农圣街8号"}, {"北京市", "北京市", "朝阳区", "北京市北京市农圣街8号"}};
        for (String[] p : picks) {
            // Cleared so the wait below sees only this round's toast.
            ShadowToast.reset();
            Address a = new Address(Locale.CHINA);
            a.setAdminArea(p[0]); a.setLocality(p[1]); a.setSubLocality(p[2]); a.setThoroughfare("农圣街"); a.setSubThoroughfare("8号");
            // The latitude is later read back as the string 36.88.
            a.setLatitude(36.88); a.setLongitude(118.74);
            pickOnMap(act, v.findViewById(R.id.tvWeizhi), a);
            waitUntil("moved", () -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(ctx.getString(R.string.修改成功), ShadowToast.getTextOfLatestToast());
            // The saved address is checked through the backend, not on screen.
            JsonObject d = api("shebei_details", "msid", "201");
            assertEquals(p[3], d.get("address").getAsString());
            assertEquals("36.88", d.get("latitude").getAsString());
        }

        // alarms, commands and sub-accounts open with the device's ids
        Class<?>[] links = {BaojingSetFra.class, ZhilingSetFra.class, ZizhanghaoSetFra.class};
        int[] ids = {R.id.tvBaojing, R.id.tvZhiling, R.id.tvZizhanghao};
        for (int i = 0; i < ids.length; i++) {
            v.findViewById(ids[i]).performClick();
            // Each button starts a FrameActivity that names the target fragment and passes an args
            // bundle.
            Intent next = shadowOf(act).getNextStartedActivity();
            assertEquals(links[i].getName(), next.getStringExtra(FrameActivity.EXTRA_FRAGMENT));
            Bundle args = next.getBundleExtra(FrameActivity.EXTRA_ARGS);
            assertEquals("101", args.getString("id"));
            // The device's id and msid are both handed on.
            assertEquals("201", args.getString("msid"));
        }
    }

    /** In English the labels wrap to one, two and three lines; the buttons still line up at the top. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void buttonRowLinesUpInEnglish() {
        loginAs("13800000001");
        // The language is saved before the screen opens, so the screen is built in English.
        SharePrefUtil.saveString(ctx, "language", "en");
        View v = page(open(ShebeiDetailFra.class, device("101", "201", "一号大棚")), SheBeiTubiaoFra.class).getView();
        waitUntil("details", () -> text(v, R.id.tvName).equals("一号大棚"));
        View root = v.getRootView();
        // A narrow 320×470 layout makes the labels wrap; NATIVE graphics mode gives real text
        // measurement, so getLineCount is meaningful.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        TextView location = v.findViewById(R.id.tvWeizhi);
        assertEquals("Location", location.getText().toString());
        for (int id : new int[]{R.id.tvBaojing, R.id.tvZhiling, R.id.tvZizhanghao}) {
            TextView t = v.findViewById(id);
            assertTrue(t.getText() + " wraps", t.getLineCount() > 1);
            // Every button's top matches the single-line location label's top.
            assertEquals(t.getText().toString(), location.getTop(), t.getTop());
        }
    }

    /** A sub-account without operating rights sees no buttons; with them, no rename and no sub-accounts. */
    @Test
    public void subAccountButtons() {
        // A sub-account that has not been given operating rights.
        loginAs("13800000002");
        View v = page(open(ShebeiDetailFra.class, device("101", "206", "一号大棚")), SheBeiTubiaoFra.class).getView();
        waitUntil("details", () -> text(v, R.id.tvName).equals("一号大棚"));
        assertEquals(View.GONE, v.findViewById(R.id.imBianji).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.llButton).getVisibility());

        loginAs("13800000001");
        // The owner grants rights on device 206, then the sub-account logs back in.
        api("shebei_zizhanghao_update_iscaozuo", "msid", "206", "iscaozuo", "1");
        loginAs("13800000002");
        // A fresh screen, because the first one was opened under the old rights.
        View w = page(open(ShebeiDetailFra.class, device("101", "206", "一号大棚")), SheBeiTubiaoFra.class).getView();
        waitUntil("details", () -> text(w, R.id.tvName).equals("一号大棚"));
        assertEquals(View.VISIBLE, w.findViewById(R.id.llButton).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.imBianji).getVisibility());
        assertEquals(View.GONE, w.findViewById(R.id.tvZizhanghao).getVisibility());
    }

    /** The data tab's ranges, custom times, reset, and an export whose link arrives as a message. */
    @Test
    public void dataTableAndExport() throws Exception {
        loginAs("13800000001");
        Fragment detail = open(ShebeiDetailFra.class, device("101", "201", "一号大棚"));
        // Switching to the data tab moves the tab indicator.
        detail.getView().findViewById(R.id.llShuju).performClick();
        idle();
        assertEquals(View.VISIBLE, detail.getView().findViewById(R.id.viShuju).getVisibility());
        assertEquals(View.INVISIBLE, detail.getView().findViewById(R.id.viTubiao).getVisibility());
        View v = page(detail, SheBeiShujuFra.class).getView();
        // Waits until the time column's row count equals the backend's total for today.
        waitUntil("today's rows", () -> rowCount(v) == count("1", "", ""));
        assertEquals("时间", text(v.findViewById(R.id.rtBiaoTou1), R.id.tvName));
        assertTrue(texts(v.findViewById(R.id.rtBiaoTou1)).contains("空气湿度"));
        v.findViewById(R.id.tvBenzhou).performClick();
        waitUntil("this week's rows", () -> rowCount(v) == count("2", "", ""));

        // export needs both times
        v.findViewById(R.id.tvDaochu).performClick();
        // Exporting before both times are chosen only shows the toast.
        assertEquals(ctx.getString(R.string.请选择时间), ShadowToast.getTextOfLatestToast());
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -3);
        v.findViewById(R.id.tvStart).performClick();
        pick(from, 0, 0);
        v.findViewById(R.id.tvEnd).performClick();
        pick(Calendar.getInstance(), 23, 59);
        String start = text(v, R.id.tvStart), end = text(v, R.id.tvEnd);
        v.findViewById(R.id.tvChaxun).performClick();
        // Counted before waiting, and kept to check the downloaded workbook against.
        int custom = count("", start, end);
        waitUntil("custom rows", () -> rowCount(v) == custom);

        v.findViewById(R.id.tvDaochu).performClick();
        // The export answers with a dialog saying that the link was sent to the messages.
        waitUntil("export answer", () -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("导出成功，下载地址已发送到消息列表"));

        // reset clears the times and, after a custom pick, shows every reading
        v.findViewById(R.id.tvChongzhi).performClick();
        // Reset clears the start time field.
        assertEquals("", text(v, R.id.tvStart));
        waitUntil("all rows", () -> rowCount(v) == count("", "", ""));

        // the download link is in the messages and serves the workbook of that range
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 1 is the messages list.
        main.mTabHost.getTabWidget().getChildTabViewAt(1).performClick();
        // The device name, the download-address string and a full-width colon; the link is
        // whatever follows.
        String label = "一号大棚" + ctx.getString(R.string.数据下载地址) + "：";
        waitUntil("download message", () -> linkIn(main, label) != null);
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(linkIn(main, label)).build()).execute()) {
            File xls = File.createTempFile("export", ".xls");
            xls.deleteOnExit();
            Files.write(xls.toPath(), r.body().bytes());
            // One header row plus one row per reading of the custom range.
            assertEquals(custom + 1, Workbook.getWorkbook(xls).getSheet(0).getRows());
        }
    }

    /** Alarm history ten a page, load more to the last page, refresh; no alarms shows the empty view. */
    @Test
    public void alarmHistoryPaging() throws Exception {
        // a lower soil-temperature limit for 二号大棚 gives each of its 18 readings an alarm
        withData(all -> all.getAsJsonArray("devices").get(1).getAsJsonObject().getAsJsonArray("sensors").get(0)
                .getAsJsonObject().addProperty("zuigao", "20"));

        loginAs("13800000001");
        Fragment detail = open(ShebeiDetailFra.class, device("102", "202", "二号大棚"));
        detail.getView().findViewById(R.id.llLishi).performClick();
        idle();
        View v = page(detail, SheBeiBaojingFra.class).getView();
        RecyclerView list = v.findViewById(R.id.ryShuju);
        // The first page holds 10 rows.
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        assertTrue(texts(list).toString().contains("土壤温度"));
        assertEquals(View.GONE, v.findViewById(R.id.llNoData).getVisibility());
        // Scrolling far past the end makes the list load more.
        list.scrollBy(0, 100000);
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 18);
        idle();
        list.scrollBy(0, 100000); // past the last page: no request, no more data
        idle();
        assertEquals(18, list.getAdapter().getItemCount());
        // a pull refreshes page 1 and paging starts again
        list.scrollBy(0, -100000);
        // A downward drag of 390 pixels on the refresh layout.
        drag(v.findViewById(R.id.smart), 10, 400);
        waitUntil("refreshed", () -> list.getAdapter().getItemCount() == 10);
        list.scrollBy(0, 100000);
        waitUntil("second page again", () -> list.getAdapter().getItemCount() == 18);

        // Only 二号大棚 had its limit lowered, so 一号大棚 has no alarms and shows the empty view.
        View none = page(open(ShebeiDetailFra.class, device("101", "201", "一号大棚")), SheBeiBaojingFra.class).getView();
        waitUntil("empty view", () -> none.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
    }

    /** A failed load-more, refused by the server or offline, ends its indicator and keeps the page for the next pull. */
    @Test
    public void alarmHistoryFailedLoadMore() throws Exception {
        withData(all -> all.getAsJsonArray("devices").get(1).getAsJsonObject().getAsJsonArray("sensors").get(0)
                .getAsJsonObject().addProperty("zuigao", "20"));
        loginAs("13800000001");
        Fragment detail = open(ShebeiDetailFra.class, device("102", "202", "二号大棚"));
        RecyclerView list = page(detail, SheBeiBaojingFra.class).getView().findViewById(R.id.ryShuju);
        waitUntil("first page", () -> list.getAdapter().getItemCount() == 10);
        // An expired token, so the next load-more is refused.
        SharePrefUtil.saveString(ctx, "appToken", "expired");
        list.scrollBy(0, 100000);
        // The condition already holds, so this step checks nothing; only the final wait shows the
        // page number survived both failures.
        waitUntil("refused", () -> true);
        // Logging in again restores a good token before the offline attempt.
        loginAs("13800000001");
        offline();
        // A small scroll up, then down again, so the list reaches the end once more and asks
        // again.
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitUntil("no network", () -> true);
        online();
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        // Reaching 18 means the second page was still the one requested after the two failures.
        waitUntil("second page", () -> list.getAdapter().getItemCount() == 18);
    }

    /** Taps before the details arrive do nothing; replies that arrive after the screen is gone change nothing. */
    @Test
    public void tapsBeforeDetailsAndRepliesAfterLeaving() {
        loginAs("13800000001");
        // Replies to the screen's first requests are held back.
        holdReplies();
        ActivityController<FrameActivity> c = start(ShebeiDetailFra.class, device("101", "201", "一号大棚"));
        View early = page(screen(c), SheBeiTubiaoFra.class).getView();
        for (int id : new int[]{R.id.tvBenzhou, R.id.imBianji, R.id.tvBaojing}) early.findViewById(id).performClick();
        // The alarms tap started nothing, because the details had not arrived yet.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        leave(c); // details, table headers and alarms

        c = start(ShebeiDetailFra.class, device("101", "201", "一号大棚"));
        SheBeiTubiaoFra tubiao = page(screen(c), SheBeiTubiaoFra.class);
        SheBeiShujuFra shuju = page(screen(c), SheBeiShujuFra.class);
        View v = tubiao.getView(), s = shuju.getView();
        // rowCount stays at -1 until the table columns are laid out, so >= 0 waits for the table
        // too.
        waitUntil("loaded", () -> text(v, R.id.tvName).equals("一号大棚") && rowCount(s) >= 0);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -3);
        s.findViewById(R.id.tvStart).performClick();
        pick(from, 0, 0);
        s.findViewById(R.id.tvEnd).performClick();
        pick(Calendar.getInstance(), 23, 59);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("山东省"); a.setLocality("潍坊市"); a.setSubLocality("寿光市"); a.setThoroughfare("农圣街");
        a.setLatitude(36.88); a.setLongitude(118.74);
        // Held again, so the replies to the four requests below arrive only after the screen is
        // destroyed.
        holdReplies();
        v.findViewById(R.id.imBianji).performClick();
        idle();
        // Confirms the rename with the name already in the dialog.
        lastDialog(tubiao).getView().findViewById(R.id.tvConfirm).performClick(); // rename
        pickOnMap(c.get(), v.findViewById(R.id.tvWeizhi), a); // move
        s.findViewById(R.id.tvChaxun).performClick(); // table
        s.findViewById(R.id.tvDaochu).performClick(); // export
        // The test passes if nothing throws while the held replies arrive.
        leave(c);
    }

    /** The pages belong to the detail: when its view is made again, its three pages come back in it. */
    @Test
    public void pagesComeBackWithTheView() {
        loginAs("13800000001");
        Fragment detail = open(ShebeiDetailFra.class, device("101", "201", "一号大棚"));
        waitUntil("details", () -> texts(detail.getView()).contains("一号大棚"));
        FragmentManager fm = detail.getParentFragmentManager();
        // Detach then attach destroys and recreates the detail's view.
        fm.beginTransaction().detach(detail).commitNow();
        fm.beginTransaction().attach(detail).commitNow();
        waitUntil("replies", () -> true);
        // Three pages, not six: the recreated view does not add a second set.
        assertEquals(3, ((ViewPager) detail.getView().findViewById(R.id.viewPage)).getAdapter().getCount());
        assertTrue(texts(detail.getView()).contains("一号大棚"));
    }

    /** Chart rows rebound to readings without a series hide the chart and no longer report the earlier rows' taps. */
    @Test
    public void chartRowsWithoutSeries() {
        // A bare activity that hosts only the adapter, with no screen logic around it.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(act);
        rv.setLayoutManager(new LinearLayoutManager(act));
        List<DataListBean> rows = new ArrayList<>();
        List<Integer> taps = new ArrayList<>();
        ShebeiTubiaoAdapter adapter = new ShebeiTubiaoAdapter(act, rows);
        adapter.setOnItemClickListener((position, type) -> taps.add(position));
        rv.setAdapter(adapter);
        act.setContentView(rv);
        for (String name : new String[]{"土壤温度", "土壤湿度"}) {
            DataListBean b = new DataListBean();
            b.name = name;
            // One entry each at first, so the first bind draws a chart in both rows.
            b.shujuInfoList = new ArrayList<>(Collections.singletonList(new ShujuInfoList()));
            rows.add(b);
        }
        adapter.notifyDataSetChanged();
        idle();
        // The series are removed, then the same rows are bound again.
        for (DataListBean b : rows) b.shujuInfoList = null;
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(2, rv.getChildCount());
        for (int i = 0; i < rv.getChildCount(); i++) {
            assertEquals(View.GONE, rv.getChildAt(i).findViewById(R.id.chart).getVisibility());
            rv.getChildAt(i).performClick();
        }
        // The rebound rows report no taps at all.
        assertEquals(Collections.emptyList(), taps);
    }

    // ---------- helpers ----------

    /** Builds the screen's activity and keeps its controller, so that a test can leave the screen. */
    static ActivityController<FrameActivity> start(Class<? extends Fragment> frg, Bundle args) {
        // FrameActivity reads the fragment class name and its args from these extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FrameActivity.class)
                .putExtra(FrameActivity.EXTRA_FRAGMENT, frg.getName()).putExtra(FrameActivity.EXTRA_ARGS, args);
        ActivityController<FrameActivity> c = Robolectric.buildActivity(FrameActivity.class, intent).setup();
        // Idles so the screen's first work runs before the controller is returned.
        idle();
        return c;
    }

    static Fragment screen(ActivityController<FrameActivity> c) {
        // The screen's fragment sits in flContent.
        return c.get().getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Destroys the screen, then lets the held replies arrive. */
    static void leave(ActivityController<FrameActivity> c) {
        // Steps through the lifecycle in order before the held replies are released.
        c.pause().stop().destroy();
        release();
    }

    static Bundle device(String id, String msid, String name) {
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("msid", msid);
        b.putString("name", name);
        return b;
    }

    /** The detail's pager page of that type (pages live in the detail's child fragment manager). */
    @SuppressWarnings("unchecked")
    static <F extends Fragment> F page(Fragment detail, Class<F> type) {
        // Searches the detail's child fragment manager and fails if no page of that type is found.
        for (Fragment f : detail.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return (F) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    static DialogFragment lastDialog(Fragment owner) {
        // Dialogs are added last, so the newest child is taken.
        return (DialogFragment) owner.getChildFragmentManager().getFragments().get(owner.getChildFragmentManager().getFragments().size() - 1);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View rowWith(RecyclerView rv, String text) {
        // Only bound children are searched; a row off screen gives null, which lets waitUntil keep
        // polling.
        for (int i = 0; i < rv.getChildCount(); i++) if (texts(rv.getChildAt(i)).contains(text)) return rv.getChildAt(i);
        return null;
    }

    /** The average shown on the chart card. */
    static String shown(View tubiao) {
        // Takes the first tvPingjun found inside the chart list.
        TextView t = tubiao.findViewById(R.id.ryBiaoge).findViewById(R.id.tvPingjun);
        return t == null ? "" : t.getText().toString(); // no card laid out yet
    }

    /** The backend's average (with unit) of sensor k of device 101 over the range. */
    String average(int k, String type, String start, String end) {
        // pageSize 1000 fetches the whole range in one call; pingjunList holds one entry per
        // sensor.
        JsonObject s = api("shebei_info_page", "id", "101", "type", type, "starttime", start, "endtime", end, "pageNo", "1", "pageSize", "1000")
                .getAsJsonArray("pingjunList").get(k).getAsJsonObject();
        // The value and the unit are joined as the card shows them; for example 25.3 and ℃ give
        // 25.3℃.
        return s.get("pinjunzhi").getAsString() + s.get("danwei").getAsString();
    }

    /** Table rows of device 101 the backend has for the range. */
    int count(String type, String start, String end) {
        // totalCount is the backend's count for the whole range, not the size of the returned
        // page.
        return api("shebei_info_page2", "id", "101", "type", type, "starttime", start, "endtime", end, "pageNo", "1", "pageSize", "1000")
                .get("totalCount").getAsInt();
    }

    /** Rows in the table's time column. */
    static int rowCount(View shuju) {
        RecyclerView columns = shuju.findViewById(R.id.rtBiaoTou);
        // -1 means no columns are laid out yet, which keeps it apart from an empty table's 0.
        if (columns.getChildCount() == 0) return -1;
        // The first column is time; its inner list's size is the row count.
        return ((RecyclerView) columns.getChildAt(0).findViewById(R.id.ryShuju)).getAdapter().getItemCount();
    }

    /** Picks the date in the shown date dialog, then the time. */
    static void pick(Calendar day, int hour, int minute) {
        idle();
        // The tap opens the date dialog first; confirming it opens the time dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at 0, as DatePickerDialog expects.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the view that opens the map screen, picks the address found there and hands the result back. */
    void pickOnMap(Activity act, View button, Address a) {
        shadowOf(ctx).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null); // else the map takes the last fix at once
        button.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(act).getNextStartedActivityForResult();
        // The detail asks for the map with request code 123.
        assertEquals(123, asked.requestCode);
        // The map screen is built from the intent the detail started.
        FrameActivity map = Robolectric.buildActivity(FrameActivity.class, asked.intent).setup().get();
        Fragment picker = map.getSupportFragmentManager().getFragments().get(0);
        assertTrue(picker instanceof SelectMapAddressFra);
        // The picker's geocoder is reached by reflection; its shadow answers any location with the
        // given address.
        shadowOf((Geocoder) ReflectionHelpers.getField(picker, "geocoder")).setFromLocation(Collections.singletonList(a));
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(a.getLatitude());
        loc.setLongitude(a.getLongitude());
        // A fix time of now.
        loc.setTime(System.currentTimeMillis());
        // Delivers the fix to the picker's location listeners.
        shadowOf(lm).simulateLocation(loc);
        idle();
        // Confirming sets the map screen's result.
        picker.getView().findViewById(R.id.tvQueding).performClick();
        // Hands that result back to the detail's activity under the same request.
        shadowOf(act).receiveResult(asked.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
    }

    static void drag(View v, float fromY, float toY) {
        // All events share the down time t. The five moves are evenly spaced: from 10 to 400 they
        // fall at 88, 166, 244, 322 and 400.
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 50, toY, 0));
        idle();
    }

    /** The link of the message with that label, scrolled to in the messages tab as a user would (messages of one second come in any order). */
    static String linkIn(MainActivity main, String label) {
        // The messages tab is the fragment tagged "tg".
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("tg").getView().findViewById(R.id.xRecyclerView);
        // Starts at the top on each call, so earlier scrolling does not hide rows.
        list.scrollToPosition(0);
        idle();
        while (true) {
            // Returns the text after the label of the first row that starts with it.
            for (String s : texts(list)) if (s.startsWith(label)) return s.substring(label.length());
            // Reaching the bottom without a match gives null, so waitUntil polls again.
            if (!list.canScrollVertically(1)) return null;
            // Half-height steps, so no row is skipped between two reads.
            list.scrollBy(0, list.getHeight() / 2); // at the end this loads the next page
            waitUntil("the rows below", () -> true);
        }
    }
}
