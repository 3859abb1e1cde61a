/*
 * Exercises the home screen's map mode, the location permission prompt and the AI advisor flow
 * through MainActivity, HomeFra, AiFra and AiDataFra. Map tests find markers by content
 * description inside the TextureMapView. They simulate a GPS fix through the shadow
 * LocationManager and a stubbed Geocoder, then check the values stored in SharePrefUtil. Advisor
 * tests fill the form with choose and confirmPickers, which act on the latest popup and dialogs,
 * and reach the reply screen through the activity it starts. advisorButtonAndFormChecks edits the
 * backend settings by reflection under the BackendServer class lock and relies on a resume to
 * re-read them.
 */
package com.dorrivik.zniot;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.TextureMapView;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.fra.AiDataFra;
import com.dorrivik.zniot.ui.fragment.fra.AiFra;
import com.dorrivik.zniot.ui.fragment.fra.ShebeiDetailFra;
import com.dorrivik.zniot.ui.fragment.main.HomeFra;
import com.dorrivik.zniot.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

/** Home map mode and the AI advisor. */
public class MapAndAiTest extends AppTestBase {

    @Test
    public void mapFixMarkersAndDetail() {
        loginAs("13800000001");
        // Granted before MainActivity is built. The refusal test, which grants nothing, gets the
        // prompt dialog at start instead.
        shadowOf(ctx).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFra home = (HomeFra) main.getSupportFragmentManager().findFragmentByTag("home");
        View root = home.getView();
        TextureMapView map = root.findViewById(R.id.mMapView);
        waitUntil("device markers", () -> !marker(map, "ZN20240002").isEmpty());
        // a filter leaves only its devices on the map, each once
        root.findViewById(R.id.llLiXian).performClick();
        waitUntil("offline devices", () -> marker(map, "ZN20240002").isEmpty());
        root.findViewById(R.id.llAll).performClick();
        // Exactly one marker after returning to all devices shows that switching filters leaves no
        // duplicate from the earlier load.
        waitUntil("all devices", () -> marker(map, "ZN20240002").size() == 1);
        assertEquals(1, marker(map, "ZN20240003").size());

        root.findViewById(R.id.imSite).performClick();
        assertEquals(View.GONE, root.findViewById(R.id.rlAll).getVisibility());

        Address place = new Address(Locale.CHINA);
        place.setAdminArea("山东省");
        place.setLocality("潍坊市");
        // The Geocoder inside home.mLocationClient is reached by reflection and given one Address,
        // so the simulated fix resolves to that province and city.
        shadowOf((Geocoder) ReflectionHelpers.getField(home.mLocationClient, "geocoder")).setFromLocation(Collections.singletonList(place));
        fix(36.87, 118.76);
        assertEquals("36.87", SharePrefUtil.getString(ctx, "lat", ""));
        assertEquals("潍坊市", SharePrefUtil.getString(ctx, "city", ""));
        // The camera must centre on the fix's longitude within 1e-9 degrees.
        assertEquals(118.76, map.getMap().getCameraPosition().target.longitude, 1e-9);

        // Clicking the marker view fills the llMap panel with that device's name, number and
        // address.
        marker(map, "ZN20240002").get(0).performClick();
        View panel = root.findViewById(R.id.llMap); // list rows carry an llSheBeiDetail too
        assertEquals(View.VISIBLE, panel.getVisibility());
        List<String> shown = texts(panel);
        assertTrue(shown.toString(), shown.containsAll(List.of("二号大棚", "ZN20240002", "山东省潍坊市寿光市洛城街道")));

        panel.findViewById(R.id.llSheBeiDetail).performClick();
        Fragment detail = nextScreen(main);
        assertTrue(detail instanceof ShebeiDetailFra);
        // The detail screen receives msid 202 and id 102 for the device whose marker was clicked.
        assertEquals("202", detail.getArguments().getString("msid"));
        assertEquals("102", detail.getArguments().getString("id"));
    }

    @Test
    public void locationRefusedAndAskedAgainFromMapButton() {
        // No login and no granted permissions, so the location prompt is the latest dialog right
        // after start.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.使用查看附近设备功能需要位置权限是否请求权限),
                ((TextView) ask.findViewById(R.id.tvMessage)).getText().toString());
        // The left button refuses, and the refusal is stored as isLocation "0".
        ask.findViewById(R.id.tvLeft).performClick();
        assertEquals("0", SharePrefUtil.getString(ctx, "isLocation", ""));

        // once refused, a new start asks nothing
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same dialog instance is still the latest, so the second start showed no new prompt.
        assertEquals(ask, ShadowDialog.getLatestDialog());

        // the map button asks again; the system refusal keeps "0" and says so
        View root = main.getSupportFragmentManager().findFragmentByTag("home").getView();
        root.findViewById(R.id.imSite).performClick();
        // The right button accepts the in-app prompt, which leads to a system permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvRight).performClick();
        idle();
        // The recorded request's code is reused to answer it, with both location permissions
        // denied.
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        main.onRequestPermissionsResult(code, new String[]{ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(ctx.getString(R.string.请检查定位权限), ShadowToast.getTextOfLatestToast());
        assertEquals("0", SharePrefUtil.getString(ctx, "isLocation", ""));
    }

    @Test
    public void advisorFromHomeButtonShowsReply() {
        loginAs("13800000001");
        // Storing isLocation "0" skips the start-up prompt, as the refusal test shows, so nothing
        // covers the AI button.
        SharePrefUtil.saveString(ctx, "isLocation", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View ai = main.findViewById(R.id.llAi);
        waitUntil("AI button", () -> ai.getVisibility() == View.VISIBLE);
        // a tap that moves the finger a little is still a tap
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_UP, 2}})
            ai.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 20 + e[1], 20, 0));
        AiFra form = (AiFra) nextScreen(main);
        // The screen's listBeans field is read by reflection, so the form is filled only after the
        // device list has loaded.
        waitUntil("device list", () -> !((List<?>) ReflectionHelpers.getField(form, "listBeans")).isEmpty());

        fillForm(form.getView(), "一号大棚", "番茄");
        form.getView().findViewById(R.id.tvEnter).performClick();
        // peekNextStartedActivity does not consume the Intent, so nextScreen can still take it
        // next.
        waitUntil("reply screen", () -> shadowOf(form.getActivity()).peekNextStartedActivity() != null);
        AiDataFra reply = (AiDataFra) nextScreen(form.getActivity());
        String question = ((TextView) reply.getView().findViewById(R.id.tvFasong)).getText().toString();
        assertTrue(question, question.contains("一号大棚") && question.contains("番茄") && question.contains("土壤温度"));
        assertTrue(((TextView) reply.getView().findViewById(R.id.tvHuifu)).getText().length() > 0);

        // the reply screen left before the user's picture is known
        holdReplies();
        AiDataFra gone = open(AiDataFra.class, reply.getArguments());
        gone.getParentFragmentManager().beginTransaction().remove(gone).commitNow();
        release();
    }

    @Test
    public void advisorButtonAndFormChecks() {
        // the button follows canshuset again on each resume
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        View ai = c.get().findViewById(R.id.llAi);
        waitUntil("AI button", () -> ai.getVisibility() == View.VISIBLE);
        // The backend's settings object is changed while holding the BackendServer class lock.
        // Setting anzhuoisshangjia to "0" must hide the button after the next resume.
        synchronized (BackendServer.class) {
            Object settings = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(BackendServer.class, "store"), "settings");
            ReflectionHelpers.setField(settings, "anzhuoisshangjia", "0");
        }
        // Only pause and resume run; the GONE check proves the button is re-evaluated on resume.
        c.pause().resume();
        waitUntil("AI button hidden", () -> ai.getVisibility() == View.GONE);

        // a user without devices: no choice
        loginAs("13800000003");
        View v = open(AiFra.class, null).getView();
        v.findViewById(R.id.llShebei).performClick();
        assertEquals(ctx.getString(R.string.请先添加设备), ShadowToast.getTextOfLatestToast());

        // a stored Bluetooth sensor: each missing field is named in turn, then its readings are asked about
        SharePrefUtil.saveString(ctx, "data", "[{\"id\":\"L1\",\"name\":\"地头检测仪\",\"address\":\"AA:BB:CC:00:11:22\",\"dataList\":[{\"infos\":"
                + "\"{\\\"SOIL-821\\\":{\\\"SOIL-TEM\\\":\\\"21.5\\\",\\\"SOIL-HUM\\\":\\\"33.0\\\",\\\"SOIL-PH\\\":\\\"6.8\\\"}}\"}]},"
                + "{\"id\":\"L2\",\"name\":\"新检测仪\",\"address\":\"AA:BB:CC:00:11:33\",\"dataList\":[]}]");
        AiFra form = open(AiFra.class, null);
        View f = form.getView();
        waitUntil("device list", () -> !((List<?>) ReflectionHelpers.getField(form, "listBeans")).isEmpty());
        // The screen checks device, then time, then crop, then growth stage. Each loop step taps
        // Enter, expects the toast for the first empty field, then fills that field so the next
        // tap moves on.
        String[] expected = {"请选择设备", "请选择时间", "请输入种植作物", "请选择生长期"};
        for (int step = 0; step < 4; step++) {
            f.findViewById(R.id.tvEnter).performClick();
            // getIdentifier finds the string resource named by the expected text, so the message
            // is compared through resources.
            assertEquals(ctx.getString(ctx.getResources().getIdentifier(expected[step], "string", ctx.getPackageName())),
                    ShadowToast.getTextOfLatestToast());
            if (step == 0) {
                f.findViewById(R.id.llShebei).performClick();
                choose("地头检测仪");
            } else if (step == 1) {
                f.findViewById(R.id.llKaishi).performClick();
                confirmPickers();
            } else if (step == 2) {
                ((EditText) f.findViewById(R.id.etZuowu)).setText("小麦");
            } else {
                f.findViewById(R.id.llShenzhang).performClick();
                choose(ctx.getString(R.string.发芽期));
            }
        }
        f.findViewById(R.id.tvEnter).performClick();
        waitUntil("reply screen", () -> shadowOf(form.getActivity()).peekNextStartedActivity() != null);
        String question = ((TextView) nextScreen(form.getActivity()).getView().findViewById(R.id.tvFasong)).getText().toString();
        // SOIL-TEM:21.5 shows the stored reading appears in the question as key:value.
        assertTrue(question, question.contains("SOIL-TEM:21.5") && question.contains("小麦"));

        // a stored sensor without readings is asked about without them
        f.findViewById(R.id.llShebei).performClick();
        choose("新检测仪");
        f.findViewById(R.id.tvEnter).performClick();
        // For L2 the no-parameters toast appears, yet a second reply screen is still started.
        assertEquals(ctx.getString(R.string.此设备当前时间暂无环境参数), ShadowToast.getTextOfLatestToast());
        waitUntil("second reply", () -> shadowOf(form.getActivity()).peekNextStartedActivity() != null);
    }

    /**
     * Fills the four fields in the order the screen checks them; the growth stage is chosen by its
     * string resource.
     */
    private void fillForm(View f, String device, String crop) {
        f.findViewById(R.id.llShebei).performClick();
        choose(device);
        f.findViewById(R.id.llKaishi).performClick();
        confirmPickers();
        assertTrue(((TextView) f.findViewById(R.id.tvKaishi)).getText().length() > 0);
        ((EditText) f.findViewById(R.id.etZuowu)).setText(crop);
        f.findViewById(R.id.llShenzhang).performClick();
        choose(ctx.getString(R.string.结果期));
    }

    /** Taps the row with this text in the attach list last shown. */
    private void choose(String text) {
        // The looper runs first so the popup opened by the preceding click exists.
        idle();
        PopupWindow w = shadowOf(ctx).getLatestPopupWindow();
        View c = w.getContentView();
        // The content is measured at 600 wide and up to 2000 tall and laid out by hand, because
        // RecyclerView creates its row views only during layout and findViewsWithText would
        // otherwise find none.
        c.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        c.layout(0, 0, c.getMeasuredWidth(), c.getMeasuredHeight());
        ArrayList<View> found = new ArrayList<>();
        c.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match is taken; with no match, get(0) throws IndexOutOfBoundsException.
        View row = found.get(0);
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.performClick();
        idle();
    }

    /** Accepts the date dialog, then the time dialog. */
    private static void confirmPickers() {
        // Two rounds: the date dialog first, then the time dialog it opens. Running the looper
        // before each round makes sure the next dialog is the latest one.
        for (int i = 0; i < 2; i++) {
            idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        idle();
    }

    private void fix(double lat, double lng) {
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(lat);
        loc.setLongitude(lng);
        loc.setTime(System.currentTimeMillis());
        // The fix goes through the shadow LocationManager; the following idle delivers it to
        // listeners before the test reads the stored values.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        idle();
    }

    private static List<View> marker(ViewGroup map, String title) {
        ArrayList<View> out = new ArrayList<>();
        // Matching is a case-insensitive substring search, so a title also matches any longer
        // description that contains it.
        map.findViewsWithText(out, title, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return out;
    }
}
