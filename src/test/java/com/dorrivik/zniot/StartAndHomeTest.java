/*
 * Drives the app from WelcomeActivity into MainActivity under Robolectric and checks the tab bar,
 * the home device list, a list adapter's view recycling and the language switch. The home list is
 * built from Bluetooth records stored locally and, when logged in, from the test backend, which
 * also supplies its paging, filters, search and pull-to-refresh. Helpers start the app and lay the
 * window out at a fixed size so RecyclerView creates row views. They then read texts and drawable
 * ids off those rows. Backend data is changed through withData or direct HTTP calls. Results that
 * depend on the backend are awaited with waitUntil rather than asserted right after a tap.
 */
package com.dorrivik.zniot;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.adapter.HomeListAdapter;
import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.activity.WelcomeActivity;
import com.dorrivik.zniot.ui.fragment.main.HomeMineFra;
import com.dorrivik.zniot.ui.fragment.main.MessageListFra;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The start, the home list logged out and in, and the language switch of edition "1". */
public class StartAndHomeTest extends AppTestBase {

    /**
     * WelcomeActivity is fully set up and then followed to the MainActivity it starts, so every
     * test reaches the home screen the same way a real launch does.
     */
    private static MainActivity start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return next(welcome, MainActivity.class);
    }

    /**
     * Assumes MainActivity has added a fragment tagged "home"; if it has not, the lookup returns
     * null and this throws a NullPointerException.
     */
    private static View home(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    /**
     * The id must name a TextView under root; a missing view gives a NullPointerException and
     * another view type a ClassCastException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int icon(View v, int id) {
        // Reads the resource id the ImageView's drawable was created from, so a selected and an
        // unselected tab icon can be told apart by their R.drawable ids.
        return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The texts of list row i, scrolled into view. */
    private static List<String> row(RecyclerView rv, int i) {
        // RecyclerView only binds a view for a position after a layout pass with that position in
        // view; without scrolling and layout, findViewByPosition can return null.
        rv.scrollToPosition(i);
        layout(rv);
        return texts(rv.getLayoutManager().findViewByPosition(i));
    }

    private static void layout(View v) {
        View root = v.getRootView();
        // A fixed 480x800 window gives the list a bounded viewport, so it binds only the rows that
        // fit and loads more only when scrolled to the end.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        idle();
    }

    /** A Bluetooth device as MainActivity stores it under "data". */
    private static ResultBean local(String id, String mac, String tem) {
        // The name "GT-" + id matches the prefix the parser strips to get a device id. Each
        // reading is "value,unit" (e.g. "23.5,℃"), which the home row shows as separate value and
        // unit texts.
        ResultBean b = new ResultBean();
        b.id = id;
        b.name = "GT-" + id;
        b.address = mac;
        DataListBean d = new DataListBean();
        d.createDate = "2024-05-01 10:00:00";
        d.infos = "{\"SOIL-821\":{\"ID\":\"" + id + "\",\"SOIL-TEM\":\"" + tem + ",℃\",\"SOIL-HUM\":\"41.2,%\",\"SOIL-BAT\":\"85,%\"}}";
        b.dataList = new ArrayList<>(Arrays.asList(d));
        return b;
    }

    private void storeLocal(ResultBean... beans) {
        // Overwrites whatever list was stored under "data"; tests call this before start() so
        // MainActivity finds the devices at startup.
        SharePrefUtil.saveString(ctx, "data", new Gson().toJson(Arrays.asList(beans)));
    }

    @Test
    public void startShowsThreeTabsAndBackTwiceExits() {
        MainActivity main = start();
        TabWidget w = main.mTabHost.getTabWidget();
        assertEquals(3, w.getChildCount());
        assertEquals(Arrays.asList("首页", "消息", "我的"), Arrays.asList(text(w.getChildAt(0), R.id.tab_label),
                text(w.getChildAt(1), R.id.tab_label), text(w.getChildAt(2), R.id.tab_label)));
        // Before any tap, tab 0 shows its selected icon and tab 1 its unselected one.
        assertEquals(R.drawable.shouye, icon(w.getChildAt(0), R.id.tab_image));
        assertEquals(R.drawable.xiaoximoren, icon(w.getChildAt(1), R.id.tab_image));

        w.getChildAt(1).performClick();
        idle();
        assertEquals(1, main.mTabHost.getCurrentTab());
        // The message tab's fragment is found by the tag "tg", not by a name like "message".
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("tg") instanceof MessageListFra);
        // Switching tabs swaps icons: tab 0 drops to its unselected drawable while tab 1 shows its
        // selected one.
        assertEquals(R.drawable.shouyemoren, icon(w.getChildAt(0), R.id.tab_image));
        assertEquals(R.drawable.xinxi, icon(w.getChildAt(1), R.id.tab_image));

        w.getChildAt(2).performClick();
        idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine").isVisible());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("mine") instanceof HomeMineFra);
        assertEquals(R.drawable.xiaoximoren, icon(w.getChildAt(1), R.id.tab_image));
        assertEquals(R.drawable.wode, icon(w.getChildAt(2), R.id.tab_image));

        // first press only warns; a second press more than 2 s later warns again; a quick one exits
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // No time passes since the previous press, so this one falls inside the window and
        // finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeLoggedOutListsStoredDevicesAndDeletesOne() {
        storeLocal(local("A1", "AA:BB:CC:DD:EE:01", "23.5"), local("B2", "AA:BB:CC:DD:EE:02", "19.0"));
        MainActivity main = start();
        View home = home(main);
        RecyclerView rv = home.findViewById(R.id.xRecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        List<String> first = row(rv, 0);
        // "85,%" is shown as the single text "85%", while "23.5" and "℃" are separate texts; the
        // row's texts are the assertion message so a failure shows what was bound.
        assertTrue(first.toString(), first.containsAll(Arrays.asList("GT-A1", "AA:BB:CC:DD:EE:01", "85%", "23.5", "℃", "温度", "41.2", "湿度")));
        assertTrue(row(rv, 1).containsAll(Arrays.asList("GT-B2", "19.0")));

        // without a login the state filters ask nothing
        home.findViewById(R.id.llLiXian).performClick();
        idle();
        // Both stored devices are still listed after the filter tap, so the logged-out list is
        // unchanged.
        assertEquals(2, rv.getAdapter().getItemCount());

        // the delete icon of the first row drops it from the list and from the store
        rv.scrollToPosition(0);
        layout(rv);
        rv.getLayoutManager().findViewByPosition(0).findViewById(R.id.imXinhao).performClick();
        idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(row(rv, 0).contains("GT-B2"));
        String stored = SharePrefUtil.getString(ctx, "data", "");
        // Searching for the quoted "\"A1\"" matches only a whole JSON value, so the surviving
        // "GT-B2" record and its own "B2" id cannot cause a false match.
        assertFalse(stored, stored.contains("\"A1\""));
        assertTrue(stored.contains("\"B2\""));
    }

    /** Binds eight more copies of device 101 to user 1 so the list has two pages (12 devices). */
    private void twelveDevices() throws Exception {
        // deepCopy gives each added device its own JSON object; ids run "901"…"908", numbers
        // "ZX01"…"ZX08" and binding msids "801"…"808", all bound to uid "1".
        withData(all -> {
            JsonArray devices = all.getAsJsonArray("devices");
            JsonObject first = devices.get(0).getAsJsonObject();
            for (int i = 1; i <= 8; i++) {
                JsonObject d = first.deepCopy();
                d.addProperty("id", "90" + i);
                d.addProperty("bianhao", "ZX0" + i);
                d.addProperty("name", "棚" + i);
                devices.add(d);
                JsonObject b = new JsonObject();
                b.addProperty("msid", "80" + i);
                b.addProperty("uid", "1");
                b.addProperty("shebeiid", "90" + i);
                b.addProperty("sf", "1");
                b.addProperty("iscaozuo", "1");
                all.getAsJsonArray("bindings").add(b);
            }
        });
    }

    private static void waitRows(RecyclerView rv, int n) {
        // The count must equal n exactly, so a list that has grown past n never satisfies the
        // wait.
        waitUntil(n + " rows", () -> rv.getAdapter().getItemCount() == n);
    }

    @Test
    public void homeLoggedInShowsCountsFiltersSearchAndPages() throws Exception {
        twelveDevices();
        // A token for the seeded account, saved as "appToken" before start(), makes MainActivity
        // start logged in.
        String token = BackendServer.issueToken("13800000001");
        SharePrefUtil.saveString(ctx, "appToken", token);
        storeLocal(local("A1", "AA:BB:CC:DD:EE:01", "23.5"));
        MainActivity main = start();
        View home = home(main);
        RecyclerView rv = home.findViewById(R.id.xRecyclerView);
        waitRows(rv, 11); // the local device, then the first page of 10
        // The four counters read total 12, online 11, offline 1 and alarming 1. The total counts
        // only the server's devices, since the local device adds a row (11 = 1 + 10) but not to
        // "12".
        assertEquals(Arrays.asList("12", "11", "1", "1"), Arrays.asList(text(home, R.id.tvZongshu),
                text(home, R.id.tvZaixian), text(home, R.id.tvLiXian), text(home, R.id.tvBaojing)));
        assertTrue(row(rv, 0).contains("GT-A1"));
        List<String> second = row(rv, 1);
        // Row 1 is the first server device, placed after the local one.
        assertTrue(second.toString(), second.containsAll(Arrays.asList("一号大棚", "ZN20240001", "土壤温度", "17.9")));

        // scrolling to the end loads page 2; at the last page nothing more is asked
        rv.scrollToPosition(10);
        layout(rv);
        rv.scrollBy(0, 5000);
        // 13 rows = the local device plus all 12 server devices once page 2 has loaded.
        waitRows(rv, 13);
        assertTrue(row(rv, 12).contains("棚8"));
        View smart = home.findViewById(R.id.smart);
        rv.scrollBy(0, 5000);
        idle();
        assertEquals(13, rv.getAdapter().getItemCount());
        // A further over-scroll loads nothing, and the refresh layout's private noMoreData flag,
        // read by reflection, is set.
        assertTrue(ReflectionHelpers.<Boolean>getField(smart, "noMoreData"));

        home.findViewById(R.id.llLiXian).performClick();
        // The offline filter gives 2 rows: the local device at position 0 plus the one offline
        // server device.
        waitRows(rv, 2);
        assertTrue(row(rv, 1).contains("果园监测点"));
        home.findViewById(R.id.llBaojing).performClick();
        // The offline filter also gave 2 rows, so waiting on the count alone could pass before the
        // alarm reply arrives; the row content is checked too.
        waitUntil("alarming device", () -> rv.getAdapter().getItemCount() == 2 && row(rv, 1).contains("二号大棚"));
        home.findViewById(R.id.llZaixian).performClick();
        waitRows(rv, 11);
        // The online filter leaves out the offline device that the offline filter showed.
        assertFalse(row(rv, 3).contains("果园监测点"));
        home.findViewById(R.id.llAll).performClick();
        // The online list also had 11 rows, so the wait checks that the offline device is back at
        // row 3.
        waitUntil("all devices", () -> rv.getAdapter().getItemCount() == 11 && row(rv, 3).contains("果园监测点"));

        EditText search = home.findViewById(R.id.etSearch);
        search.setText("蓝牙");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("search result", () -> rv.getAdapter().getItemCount() == 2 && row(rv, 1).contains("SOIL82100001"));
        search.setText("");
        home.findViewById(R.id.imSearch).performClick();
        // Clearing the text and tapping the search icon brings back the unfiltered first page.
        waitRows(rv, 11);

        // a pull down reloads page 1 with the server's present names
        String body = "{\"msid\":\"201\",\"name\":\"东大棚\"}";
        // The rename goes straight to the backend, so the app only shows the new name after it
        // reloads.
        new OkHttpClient().newCall(new Request.Builder().url(BackendServer.base() + "/api/v1/shebei_update_name").header("token", token)
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute().close();
        // The list must be at the top for the drag to reach the refresh layout as a pull.
        rv.scrollToPosition(0);
        layout(rv);
        long t = SystemClock.uptimeMillis();
        // A 200-pixel downward drag (y 20 to 220) in steps of 100, then release, delivered to the
        // refresh layout.
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 120, 0));
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 220, 0));
        smart.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 220, 0));
        waitUntil("refreshed names", () -> row(rv, 1).contains("东大棚"));
        // The refresh replaces the 13 loaded rows with the local device plus page 1 (1 + 10), and
        // clears noMoreData so paging can resume.
        assertEquals(11, rv.getAdapter().getItemCount());
        assertFalse(ReflectionHelpers.<Boolean>getField(smart, "noMoreData"));
    }

    @Test
    public void rowWithoutReadingsKeepsNothingOfTheRowItsHolderShowedBefore() {
        List<DataListBean> rows = new ArrayList<>();
        // The three rows carry full readings, an empty JSON object, and null infos.
        for (String infos : new String[]{local("A1", "", "23.5").dataList.get(0).infos, "{}", null}) {
            DataListBean d = new DataListBean();
            d.type = "1";
            d.infos = infos;
            rows.add(d);
        }
        HomeListAdapter adapter = new HomeListAdapter(ctx, rows);
        List<String> taps = new ArrayList<>();
        // Each tap records position plus type, so a listener still bound to row 0 would show up as
        // "0…" instead of the expected entries.
        adapter.setOnItemClickListener((pos, type) -> taps.add(pos + type));
        // One holder is reused for every bind, as a recycled holder would be.
        HomeListAdapter.MyHolder h = adapter.onCreateViewHolder(new FrameLayout(ctx), 0);
        for (int i = 1; i < 3; i++) {
            // Binding row 0 first fills the holder with readings; rebinding it to row i, which has
            // none, must clear them.
            adapter.onBindViewHolder(h, 0);
            adapter.onBindViewHolder(h, i);
            h.itemView.findViewById(R.id.imXinhao).performClick();
            // The inner device list's adapter must be removed and the battery text emptied;
            // otherwise row 0's readings would still be visible.
            assertNull(((RecyclerView) h.itemView.findViewById(R.id.ryShebei)).getAdapter());
            assertEquals("", text(h.itemView, R.id.tvDianliang));
        }
        assertEquals(Arrays.asList("1删除", "2删除"), taps);
    }

    @Test
    public void failedLoadAndLocationFixKeepThePages() throws Exception {
        twelveDevices();
        loginAs("13800000001");
        // Location permissions are granted before start() so a simulated fix can be delivered
        // later in the test.
        shadowOf(ctx).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        View home = home(start());
        RecyclerView rv = home.findViewById(R.id.xRecyclerView);
        // No local device is stored here, so the first page alone gives 10 rows.
        waitRows(rv, 10);
        // a load-more without network can be made again
        offline();
        rv.scrollToPosition(9);
        layout(rv);
        rv.scrollBy(0, 5000);
        waitUntil("the failure", () -> true);
        online();
        // A small scroll up and back down triggers a fresh load-more. It reaches 12 rows, so the
        // failed attempt did not mark the list as finished.
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 5000);
        waitRows(rv, 12);
        rv.scrollBy(0, 5000);
        idle();
        assertTrue(ReflectionHelpers.<Boolean>getField(home.findViewById(R.id.smart), "noMoreData"));
        // a fix after the last page reloads page 1, and paging goes on from there
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        // The fix carries the current time.
        loc.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        // The fix reloads page 1, cutting the list back from 12 to 10 rows.
        waitRows(rv, 10);
        layout(rv);
        rv.scrollBy(0, 5000);
        // Paging reaches 12 again after the fix, so the page counter went back to page 1 and did
        // not stay at the end.
        waitRows(rv, 12);
    }

    @Test
    public void languageChoiceIsSavedAndTheRestartShowsEnglish() {
        // The edition is set before start(); with it, MainActivity hides its tab host.
        AppConsts.banben = "1";
        MainActivity main = start();
        assertEquals(View.GONE, main.mTabHost.getVisibility());
        TextView yuyan = home(main).findViewById(R.id.tvYuyan);
        assertEquals("中文", yuyan.getText().toString());
        assertTrue(texts(home(main)).contains("土壤检测仪"));

        yuyan.performClick();
        idle();
        PopupWindow popup = shadowOf(ctx).getLatestPopupWindow();
        RecyclerView items = popup.getContentView().findViewById(R.id.recyclerView);
        // The chooser's items only exist as views after this layout pass; position 1 is the
        // English entry.
        layout(items);
        View english = items.getLayoutManager().findViewByPosition(1);
        assertEquals("English", texts(english).get(0));

        // HomeFra ends the process after the choice: keep System.exit from ending this JVM
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including putting the previous manager back in
        // finally. checkExit throws, so System.exit(0) becomes an exception caught below instead
        // of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            english.performClick();
            fail("System.exit was not called");
        } catch (SecurityException expected) {
            // The caught message carries the exit status, so this proves the status was 0.
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Robolectric's process shadow records the kill of this process id instead of performing
        // it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        // The choice was saved as "en" before the process ended.
        assertEquals("en", SharePrefUtil.getString(ctx, "language", ""));

        // Following main to the WelcomeActivity it started, then to the next MainActivity, replays
        // a restart that reads the saved language.
        MainActivity restarted = next(next(main, WelcomeActivity.class), MainActivity.class);
        List<String> shown = texts(restarted.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Soil Tester", "English")));
    }
}
