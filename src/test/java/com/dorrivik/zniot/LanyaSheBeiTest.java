/*
 * Drives the two Bluetooth device screens, the data table and the chart screen, through their
 * views. Every test opens them with the same arguments set in device(). Tests wait on adapter
 * counts or text and then compare rows, tiles and averages. timesAfter wraps an action so rows are
 * read only after the list's adapter reports a full reload. average asks the backend with the same
 * range parameters the screen uses, so expected figures follow the server's data rather than fixed
 * numbers. The SDK override in the export test is always undone in a finally block.
 */
package com.dorrivik.zniot;

import static com.dorrivik.zniot.BluetoothTest.answerDialog;
import static com.dorrivik.zniot.BluetoothTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.ui.fragment.fra.LanyaSheBeiShujuFra;
import com.dorrivik.zniot.ui.fragment.fra.LanyaSheBeiTubiaoFra;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import com.google.gson.JsonObject;

import jxl.Workbook;

/** The server-side Bluetooth data and chart screens, started with device 104's arguments (msid 204, owner 13800000001). */
public class LanyaSheBeiTest extends AppTestBase {

    /**
     * One Bundle per test instance. device() fills it before each test and every open call passes
     * it, so both screens always see the same id, msid and name.
     */
    private final Bundle args = new Bundle();

    @Before
    public void device() {
        // The login comes before any screen is opened; fragments are opened only inside the tests,
        // after this method has run.
        loginAs("13800000001");
        args.putString("id", "104");
        args.putString("msid", "204");
        // The name decides the exported workbook's file name, soil-104.xlsx, which two tests look
        // for under the storage root.
        args.putString("name", "soil-104");
    }

    /** Times of the rows shown, after the list's adapter has changed once more. */
    private static List<String> timesAfter(RecyclerView ry, Runnable action) {
        // A one-element array lets the anonymous observer increment a count that the enclosing
        // method reads; a plain local int could not be changed from inside it.
        int[] changes = {0};
        // Only onChanged is overridden and the item-range callbacks of AdapterDataObserver do
        // nothing by default, so only a whole-list notifyDataSetChanged is counted.
        RecyclerView.AdapterDataObserver o = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        };
        // Registered before the action runs, so a reload raised directly inside the click is still
        // counted.
        ry.getAdapter().registerAdapterDataObserver(o);
        action.run();
        waitUntil("the list to reload", () -> changes[0] > 0);
        // Unregistered so that later reloads in the same test are not counted by a stale observer.
        ry.getAdapter().unregisterAdapterDataObserver(o);
        shown(ry);
        // The loop reads child views, not adapter items, so only rows attached after shown(ry) are
        // returned, not every item of the adapter.
        List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < ry.getChildCount(); i++)
            out.add(((TextView) ry.getChildAt(i).findViewById(R.id.tvTime)).getText().toString());
        return out;
    }

    @Test
    public void dataTableByRangeAndExport() throws Exception {
        // Pattern yyyy-MM-dd, so today.substring(0, 8) keeps the "yyyy-MM-" month prefix used for
        // the month check below.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        LanyaSheBeiShujuFra f = open(LanyaSheBeiShujuFra.class, args);
        RecyclerView ry = f.getView().findViewById(R.id.rtBiaoTou);
        // today's readings, newest first: the newest carries all eight soil values
        waitUntil("today's readings", () -> ry.getAdapter().getItemCount() > 0);
        shown(ry);
        // The row's texts are indexed from 0, and the eight soil values are read at indices 1 to
        // 8.
        List<String> t = texts(ry.getChildAt(0));
        assertEquals(t.toString(), "18.2", t.get(1));
        assertEquals("37.7", t.get(2));
        assertEquals("179", t.get(8));
        // Kept so the month view can be checked to hold at least as many rows as today.
        int todayRows = ry.getAdapter().getItemCount();
        for (String time : timesAfter(ry, () -> f.getView().findViewById(R.id.tvChaxun).performClick()))
            assertTrue(time, time.startsWith(today));

        // this month: more or as many rows, all of this month
        List<String> month = timesAfter(ry, () -> f.getView().findViewById(R.id.tvBenyue).performClick());
        assertTrue(ry.getAdapter().getItemCount() >= todayRows);
        for (String time : month) assertTrue(time, time.startsWith(today.substring(0, 8)));

        // a picked past range, yesterday, decides over the last quick range
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        // Picking only the start already reloads the list. This reload is waited out and its rows
        // are dropped, so the next timesAfter counts the reload caused by the end pick.
        timesAfter(ry, () -> {
            f.getView().findViewById(R.id.tvStart).performClick();
            DeviceDetailTest.pick(day, 0, 0);
        });
        List<String> yesterday = timesAfter(ry, () -> {
            f.getView().findViewById(R.id.tvEnd).performClick();
            DeviceDetailTest.pick(day, 23, 59);
        });
        assertFalse(yesterday.isEmpty());
        // %tF formats the Calendar as yyyy-MM-dd, the same prefix the row times start with.
        for (String time : yesterday) assertTrue(time, time.startsWith(String.format("%tF", day)));

        // export starts a workbook named after the device under the storage root
        BluetoothTest.allowExport(ctx);
        f.getView().findViewById(R.id.tvDaochu).performClick();
        // The file is opened right after the click with no wait, so the export must finish within
        // the click's handling.
        Workbook wb = Workbook.getWorkbook(new File(Environment.getExternalStorageDirectory(), "示例公司/soil-104.xlsx"));
        assertEquals(ctx.getString(R.string.光泰智慧农业一体化平台), wb.getSheet(0).getName());
        wb.close();
    }

    @Test
    public void chartsHeaderAndRename() {
        LanyaSheBeiTubiaoFra f = open(LanyaSheBeiTubiaoFra.class, args);
        View v = f.getView();
        TextView name = v.findViewById(R.id.tvName);
        RecyclerView charts = v.findViewById(R.id.ryBiaoge);
        waitUntil("the charts", () -> charts.getAdapter().getItemCount() > 0);
        assertEquals("蓝牙土壤检测仪", name.getText().toString());
        assertEquals("SOIL82100001", ((TextView) v.findViewById(R.id.tvNum)).getText().toString());
        // one chart per sensor header; tiles from the latest reading
        assertEquals(9, charts.getAdapter().getItemCount());
        List<String> t = shown(v.findViewById(R.id.ryShebei));
        assertTrue(t.toString(), t.contains("18.2") && t.contains("温度"));

        // today, this week, this month and a custom range each show the backend's figure
        int[] tabs = {R.id.tvJinri, R.id.tvBenzhou, R.id.tvBenyue};
        // Tab i maps to range type i + 1: today 1, week 2, month 3. The backend is asked with
        // empty start and end for each.
        for (int i = 0; i < 3; i++) {
            String want = average(String.valueOf(i + 1), "", "");
            v.findViewById(tabs[i]).performClick();
            // The shown average is compared with the backend's figure including its unit, e.g.
            // value then unit with no space.
            waitUntil("range " + (i + 1), () -> DeviceDetailTest.shown(v).equals(want));
        }
        v.findViewById(R.id.tvZiDingyi).performClick();
        idle();
        View dialog = DeviceDetailTest.lastDialog(f).getView();
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DATE, -3);
        dialog.findViewById(R.id.tvStart).performClick();
        DeviceDetailTest.pick(from, 0, 0);
        dialog.findViewById(R.id.tvEnd).performClick();
        DeviceDetailTest.pick(Calendar.getInstance(), 23, 59);
        // Start and end are read back from the dialog's own text after picking, so the expected
        // average uses exactly the strings the dialog shows, with an empty type.
        String want = average("", DeviceDetailTest.text(dialog, R.id.tvStart), DeviceDetailTest.text(dialog, R.id.tvEnd));
        dialog.findViewById(R.id.tvConfirm).performClick();
        waitUntil("custom range", () -> DeviceDetailTest.shown(v).equals(want));

        // choosing a header keeps its chart only
        v.findViewById(R.id.llShuju).performClick();
        PopupWindow popup = shadowOf(ctx).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.recyclerView);
        shown(popup.getContentView());
        for (int i = 0; i < items.getChildCount(); i++)
            if (texts(items.getChildAt(i)).contains("湿度")) items.getChildAt(i).performClick();
        idle();
        assertEquals("湿度", ((TextView) v.findViewById(R.id.tvShuju)).getText().toString());
        assertEquals(1, charts.getAdapter().getItemCount());
        assertTrue(shown(charts).contains("平均湿度"));

        // rename: the server stores it and the reloaded detail shows it
        v.findViewById(R.id.imBianji).performClick();
        answerDialog(f, "East plot");
        waitUntil("the new name", () -> name.getText().toString().equals("East plot"));
    }

    @Test
    public void exportBelowAndroid11AsksWriteStorage() {
        LanyaSheBeiShujuFra f = open(LanyaSheBeiShujuFra.class, args);
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to Q, below Android 11, for this one click only. The finally restores
        // it so later tests in the same process see the real value even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            f.getView().findViewById(R.id.tvDaochu).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // No wait here either: the workbook must exist as soon as the click returns.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "示例公司/soil-104.xlsx").exists());
    }

    @Test
    public void chartsBeforeTheDetailArrivesAndAfterLeaving() {
        // a range tapped while the detail is on its way is the one loaded when it comes; no edit before it
        holdReplies();
        LanyaSheBeiTubiaoFra f = open(LanyaSheBeiTubiaoFra.class, args);
        View v = f.getView();
        // The edit button stays hidden while the detail reply is held.
        assertEquals(View.GONE, v.findViewById(R.id.imBianji).getVisibility());
        v.findViewById(R.id.tvBenyue).performClick();
        release();
        // Type 3 is the month range, matching the tab mapping in chartsHeaderAndRename.
        String want = average("3", "", "");
        waitUntil("this month", () -> DeviceDetailTest.shown(v).equals(want));
        // leaving before the detail's reply arrives
        holdReplies();
        LanyaSheBeiTubiaoFra g = open(LanyaSheBeiTubiaoFra.class, args);
        // commitNow removes the fragment at once, so its view is gone before the held reply is
        // released; the test passes if nothing throws.
        g.getParentFragmentManager().beginTransaction().remove(g).commitNow();
        release();
    }

    /** The backend's average (with unit) of the first sensor of device 104 over the range. */
    private String average(String type, String start, String end) {
        // Reads page 1 with pageSize 1000, takes pingjunList[0], and returns pinjunzhi directly
        // followed by danwei. Empty type or times are passed as empty strings, not left out.
        JsonObject s = api("shebei_info_page", "id", "104", "type", type, "starttime", start, "endtime", end, "pageNo", "1", "pageSize", "1000")
                .getAsJsonArray("pingjunList").get(0).getAsJsonObject();
        return s.get("pinjunzhi").getAsString() + s.get("danwei").getAsString();
    }
}
