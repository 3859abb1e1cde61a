/*
 * Drives the device-adding flow end to end against the test backend. ScanFra reads a code from a
 * camera preview frame or from an album picture. ShouDongFra looks up a number, takes an address
 * from the map screen and binds the device. ZiBindingFra sends the application to become a
 * sub-binder. Codes are generated with ZXing and fed in as raw NV21 bytes or PNG files, so the
 * app's own decoding runs on them. Native graphics mode is needed because the album path decodes
 * real pixels.
 */
package com.dorrivik.zniot;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorrivik.zniot.ui.activity.FrameActivity;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.fra.ScanFra;
import com.dorrivik.zniot.ui.fragment.fra.SelectMapAddressFra;
import com.dorrivik.zniot.ui.fragment.fra.ShouDongFra;
import com.dorrivik.zniot.ui.fragment.fra.ZiBindingFra;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.google.gson.JsonElement;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/** Adding a device by QR code and by number. Album pictures need real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddDeviceTest extends AppTestBase {

    /**
     * First the camera path: the decoded number fills etBianhao on the form and the scanner
     * activity finishes. Then the form's scan button returns to a new scanner for the album path.
     * That path decodes off the main thread, so the test waits until the form has been started
     * before reading it.
     */
    @Test
    public void qrFromCameraAndFromAlbumOpenNumberForm() throws Exception {
        loginAs("13800000001");
        // Both permissions are granted up front, so ScanFra arms the camera and opens the album
        // without showing the permission dialog.
        shadowOf(ctx).grantPermissions(CAMERA, READ_MEDIA_IMAGES);
        View home = homeOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        home.findViewById(R.id.llAdd).performClick();
        // Tapping llAdd on home starts a FrameActivity that hosts ScanFra; nextScreen builds it
        // and returns the fragment.
        ScanFra scan = (ScanFra) nextScreen((Activity) home.getContext());

        frame(scan, qr("ZN20240006"));
        ShouDongFra form = (ShouDongFra) nextScreen(scan.getActivity());
        assertEquals("ZN20240006", text(form.getView(), R.id.etBianhao));
        assertTrue(scan.getActivity().isFinishing());

        // back to the scanner from the form; this time a picture from the album
        form.getView().findViewById(R.id.tvScan).performClick();
        scan = (ScanFra) nextScreen(form.getActivity());
        Activity act = scan.getActivity();
        pick(scan, png(qr("ZN20240005")));
        // peekNextStartedActivity leaves the intent in place, so nextScreen can still take it on
        // the next line.
        waitUntil("the number form", () -> shadowOf(act).peekNextStartedActivity() != null);
        assertEquals("ZN20240005", text(nextScreen(act).getView(), R.id.etBianhao));
    }

    /**
     * Covers three cases. An album picture without a code gives a toast and starts nothing.
     * Declining the permission dialog leaves the camera unarmed. Holding only the camera
     * permission arms the scanner with no dialog at all.
     */
    @Test
    public void scannerWithoutCodeOrPermissionOpensNothing() throws Exception {
        loginAs("13800000001");
        shadowOf(ctx).grantPermissions(READ_MEDIA_IMAGES);
        ScanFra scan = open(ScanFra.class, new Bundle());
        // png(null) writes an all-white 200x200 picture, so decoding finds nothing.
        pick(scan, png(null));
        waitUntil("the toast", () -> ctx.getString(R.string.该图片无法识别二维码).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(scan.getActivity()).peekNextStartedActivity());

        // without the camera permission the scanner is not armed: a code in view opens nothing
        shadowOf(ctx).denyPermissions(READ_MEDIA_IMAGES);
        scan = open(ScanFra.class, new Bundle());
        // With neither permission held, opening the scanner shows NormalDialog, and its message is
        // checked by resource.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.使用扫一扫功能需要存储照相机权限是否请求权限), text(ask.getWindow().getDecorView(), R.id.tvMessage));
        // The left button declines, so no camera is armed and the frame below reaches nothing.
        ask.findViewById(R.id.tvLeft).performClick();
        frame(scan, qr("ZN20240006"));
        assertNull(shadowOf(scan.getActivity()).peekNextStartedActivity());

        // with the camera allowed (pictures not) it is armed without asking
        shadowOf(ctx).grantPermissions(CAMERA);
        scan = open(ScanFra.class, new Bundle());
        // Getting the same dialog object as before proves no new dialog was shown for this
        // scanner.
        assertEquals(ask, ShadowDialog.getLatestDialog());
        frame(scan, qr("ZN20240006"));
        assertTrue(nextScreen(scan.getActivity()) instanceof ShouDongFra);
    }

    /**
     * The full path by number. A lookup fills the device type, and binding is refused until an
     * address is picked. The map screen is then driven with a mocked address and location, and its
     * result is returned to the form. After the bind, home shows one more device and a map marker
     * for it.
     */
    @Test
    public void numberLookupMapAddressAndBind() {
        loginAs("13800000001");
        SharePrefUtil.saveString(ctx, "isLocation", "0");
        shadowOf(ctx).grantPermissions(READ_MEDIA_IMAGES, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
        View home = homeOf(Robolectric.buildActivity(MainActivity.class).setup().get());
        home.findViewById(R.id.llAdd).performClick();
        ScanFra scan = (ScanFra) nextScreen((Activity) home.getContext());
        scan.getView().findViewById(R.id.tvShoudong).performClick();
        ShouDongFra form = (ShouDongFra) nextScreen(scan.getActivity());
        View f = form.getView();

        ((EditText) f.findViewById(R.id.etBianhao)).setText("ZN20240006");
        f.findViewById(R.id.tvChaxun).performClick();
        // tvLeixing is filled from the lookup reply, so waiting on its expected text means the
        // reply has been applied.
        waitUntil("the lookup", () -> text(f, R.id.tvLeixing).equals("土壤墒情监测站"));
        ((EditText) f.findViewById(R.id.etName)).setText("三号大棚");
        f.findViewById(R.id.tvQueding).performClick();
        // A name but no site gets an immediate refusal toast, with no request sent.
        assertEquals(ctx.getString(R.string.请选择设备地址), ShadowToast.getTextOfLatestToast());

        // the address comes from the map screen
        f.findViewById(R.id.llSite).performClick();
        // llSite starts the map picker for a result; the test builds that activity itself from the
        // captured intent.
        ShadowActivity.IntentForResult asked = shadowOf(form.getActivity()).getNextStartedActivityForResult();
        FrameActivity mapAct = Robolectric.buildActivity(FrameActivity.class, asked.intent).setup().get();
        Fragment picker = mapAct.getSupportFragmentManager().getFragments().get(0);
        assertTrue(picker instanceof SelectMapAddressFra);
        Address a = new Address(java.util.Locale.CHINA);
        a.setAdminArea("山东省");
        a.setLocality("潍坊市");
        a.setSubLocality("寿光市");
        a.setThoroughfare("农圣街");
        a.setSubThoroughfare("8号");
        // The picker's own Geocoder is reached by field name, and its shadow is set to return this
        // one address for any location.
        shadowOf((Geocoder) ReflectionHelpers.getField(picker, "geocoder")).setFromLocation(Collections.singletonList(a));
        Location loc = new Location(LocationManager.GPS_PROVIDER);
        loc.setLatitude(36.88);
        loc.setLongitude(118.74);
        loc.setTime(System.currentTimeMillis());
        // A simulated GPS location gives the picker a place to reverse-geocode; idle then lets it
        // apply the answer.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(loc);
        idle();
        picker.getView().findViewById(R.id.tvQueding).performClick();
        assertTrue(mapAct.isFinishing());
        // Separately built activities do not pass results to each other under Robolectric, so the
        // picker's result code and intent are handed to the form by hand.
        shadowOf(form.getActivity()).receiveResult(asked.intent, shadowOf(mapAct).getResultCode(), shadowOf(mapAct).getResultIntent());
        // The site text joins admin area, locality, sub-locality, thoroughfare and
        // sub-thoroughfare with no separators.
        assertEquals("山东省潍坊市寿光市农圣街8号", text(f, R.id.tvSite));

        f.findViewById(R.id.tvQueding).performClick();
        waitUntil("the binding", () -> form.getActivity().isFinishing());
        assertEquals(ctx.getString(R.string.添加成功), ShadowToast.getTextOfLatestToast());
        // home reloads on the event: one device more, with its marker at the picked place
        waitUntil("the new device at home", () -> text(home, R.id.tvZongshu).equals("5"));
        ArrayList<View> markers = new ArrayList<>();
        // Markers are matched by a content description that carries the device number.
        home.findViewById(R.id.mMapView).findViewsWithText(markers, "ZN20240006", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertTrue(markers.size() > 0);
    }

    /**
     * Checks the order of the form's rules: empty number, a number typed but never looked up, a
     * device already bound to this user, and a number changed after the lookup. Last comes someone
     * else's device, which leads to the sub-binding application and its remark check.
     */
    @Test
    public void numberChecksAlreadyMineAndSubBindingApplication() {
        loginAs("13800000001");
        ShouDongFra form = open(ShouDongFra.class, new Bundle());
        View f = form.getView();
        f.findViewById(R.id.tvQueding).performClick();
        assertEquals(ctx.getString(R.string.请输入设备编号), ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.etBianhao)).setText("ZN20240001");
        // Without a lookup there is no device behind the typed number, so binding shows the
        // not-found toast.
        f.findViewById(R.id.tvQueding).performClick();
        assertEquals(ctx.getString(R.string.设备不存在), ShadowToast.getTextOfLatestToast());

        // one of mine
        f.findViewById(R.id.tvChaxun).performClick();
        // phone is filled by a separate reply from the lookup, so both must be in before binding
        // is tried.
        waitUntil("the lookup and the user", () -> text(f, R.id.tvSite).equals("山东省潍坊市寿光市文圣街道")
                && ReflectionHelpers.getField(form, "phone") != null);
        f.findViewById(R.id.tvQueding).performClick();
        assertEquals(ctx.getString(R.string.当前设备已与您绑定), text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvMessage));

        // another number typed after the lookup is not taken for the device looked up
        ((EditText) f.findViewById(R.id.etBianhao)).setText("ZN20240005");
        // Reset so the assertion below can only see a toast raised by this click.
        ShadowToast.reset();
        f.findViewById(R.id.tvQueding).performClick();
        assertEquals(ctx.getString(R.string.设备不存在), ShadowToast.getTextOfLatestToast());

        // someone else's: apply to be a sub-binder
        ((EditText) f.findViewById(R.id.etBianhao)).setText("ZN20240005");
        f.findViewById(R.id.tvChaxun).performClick();
        waitUntil("the lookup", () -> text(f, R.id.tvSite).equals("山东省济南市历城区"));
        f.findViewById(R.id.tvQueding).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(ctx.getString(R.string.当前设备已绑定是否申请成为子绑定人), text(ask.getWindow().getDecorView(), R.id.tvMessage));
        // The right button accepts and opens ZiBindingFra with the looked-up device.
        ask.findViewById(R.id.tvRight).performClick();
        Fragment apply = nextScreen(form.getActivity());
        assertTrue(apply instanceof ZiBindingFra);
        View z = apply.getView();
        // tvBangding shows the logged-in phone once the user reply arrives.
        waitUntil("my phone", () -> text(z, R.id.tvBangding).equals("13800000001"));
        // The owner's phone, the device name and its number must each appear somewhere on the
        // screen.
        assertTrue(texts(z).containsAll(Arrays.asList("13800000002", "李四的大棚", "ZN20240005")));
        z.findViewById(R.id.tvQueding).performClick();
        // An empty remark is refused with a toast before any request is sent.
        assertEquals(ctx.getString(R.string.请输入备注), ShadowToast.getTextOfLatestToast());
        ((EditText) z.findViewById(R.id.etBeizhu)).setText("邻村合作社");
        z.findViewById(R.id.tvQueding).performClick();
        waitUntil("the application", () -> apply.getActivity().isFinishing());
        assertEquals(ctx.getString(R.string.已提交申请), ShadowToast.getTextOfLatestToast());

        // the application screen left before the user's phone is known
        holdReplies();
        Fragment gone = open(ZiBindingFra.class, apply.getArguments());
        gone.getParentFragmentManager().beginTransaction().remove(gone).commitNow();
        release();
    }

    /**
     * The sixth device entry in data.json is given an address, so the lookup fills the site and no
     * place is picked. The simulated phone has no location yet, so the bind must still store
     * coordinates, and these are read back through the API.
     */
    @Test
    public void bindWithoutFixTakesBeijing() throws Exception {
        // the lookup gives an address, so no place is picked and the phone has no fix yet
        withData(all -> all.getAsJsonArray("devices").get(5).getAsJsonObject().addProperty("address", "山东省潍坊市"));
        loginAs("13800000001");
        ShouDongFra form = open(ShouDongFra.class, new Bundle());
        View f = form.getView();
        ((EditText) f.findViewById(R.id.etBianhao)).setText("ZN20240006");
        f.findViewById(R.id.tvChaxun).performClick();
        waitUntil("the lookup and the user", () -> text(f, R.id.tvSite).equals("山东省潍坊市")
                && ReflectionHelpers.getField(form, "phone") != null);
        f.findViewById(R.id.tvQueding).performClick();
        waitUntil("the binding", () -> form.getActivity().isFinishing());
        // Pages up to 100 of this user's devices and stops at the bound one. Leaving the loop
        // means it was never bound.
        for (JsonElement d : api("shebei_page", "pageNo", "1", "pageSize", "100").getAsJsonArray("dataList"))
            if (d.getAsJsonObject().get("bianhao").getAsString().equals("ZN20240006")) {
                // Coordinates are compared as strings, exactly as the backend returns them.
                assertEquals("39.91095", d.getAsJsonObject().get("latitude").getAsString());
                assertEquals("116.403981", d.getAsJsonObject().get("longitude").getAsString());
                return;
            }
        throw new AssertionError("not bound");
    }

    /**
     * Home's view is the fragment MainActivity holds under the tag home.
     */
    private static View homeOf(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Renders the text into a 200x200 bit matrix, where true marks a dark pixel.
     */
    private static BitMatrix qr(String text) throws Exception {
        return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
    }

    /** Shows the code to the scanner's camera as one NV21 preview frame. */
    private static void frame(ScanFra scan, BitMatrix code) {
        // Reaches the Camera inside the scanner view through the field named camera, so renaming
        // that field breaks this helper.
        Camera cam = ReflectionHelpers.getField(scan.getView().findViewById(R.id.scanner), "camera");
        Camera.Parameters p = cam.getParameters();
        // 320x240 must match the frame built below. NV21 holds a Y plane of width*height bytes
        // plus half that again for colour, so 320*240*3/2 = 115200 bytes.
        p.setPreviewSize(320, 240);
        cam.setParameters(p);
        byte[] nv21 = new byte[320 * 240 * 3 / 2];
        // 128 in the colour half means no tint; the Y plane is overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 320; x++) {
                // Places the 200x200 code at x 60 to 259 and y 20 to 219, which is centred:
                // (320-200)/2 = 60 and (240-200)/2 = 20. Pixels outside the code stay white.
                int cx = x - 60, cy = y - 20;
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                // Dark modules become luminance 0 and everything else 255, for full contrast.
                nv21[y * 320 + x] = (byte) (dark ? 0 : 255);
            }
        // Hands the frame to the scanner's preview callback, then runs the main looper so any
        // screen it starts is already recorded.
        shadowOf(cam).invokePreviewCallback(nv21);
        idle();
    }

    /** A PNG of the code, or a blank picture for null. */
    private File png(BitMatrix code) throws Exception {
        int[] px = new int[200 * 200];
        // Row-major order, where index i is x = i % 200 and y = i / 200; for example i = 401 is x
        // 1, y 2. A null code leaves every pixel white.
        for (int i = 0; i < px.length; i++) px[i] = code != null && code.get(i % 200, i / 200) ? 0xFF000000 : 0xFFFFFFFF;
        // nanoTime in the name keeps each call from overwriting an earlier picture.
        File file = new File(ctx.getCacheDir(), "qr" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(px, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the album entry and answers the picker with this file. */
    private static void pick(ScanFra scan, File picture) {
        scan.getView().findViewById(R.id.tvXiangce).performClick();
        // The request for a result is taken here so its request code can be answered below.
        ShadowActivity.IntentForResult asked = shadowOf(scan.getActivity()).getNextStartedActivityForResult();
        // taken off the started list too, so later checks see only screens
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(scan.getActivity()).getNextStartedActivity().getAction());
        // Answers with RESULT_OK and a file Uri as the data, as an album picker would.
        shadowOf(scan.getActivity()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }
}
