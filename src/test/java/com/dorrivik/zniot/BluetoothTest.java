/*
 * Plays a BLE soil sensor with Robolectric's Bluetooth shadows and follows one through the app. It
 * is found by a scan in the list screen, connected by a tap through MainActivity, stored under the
 * "data" preference, shown in the device detail, renamed, and exported to a workbook that jxl
 * reads back. Sensor, reading and stored are package-level helpers that BleRulesTest also uses. A
 * Sensor must be built before any screen that scans or connects, because it grants permissions and
 * enables the adapter. send always feeds the newest BluetoothGatt opened on the device.
 */
package com.dorrivik.zniot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.ui.fragment.fra.LanyaListFra;
import com.dorrivik.zniot.ui.fragment.fra.LanyaSetFra;
import com.dorrivik.zniot.ui.fragment.fra.LanyaSheBeiDetail;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import jxl.Sheet;
import jxl.Workbook;

/** A GT-A1 soil sensor found by a scan, connected through MainActivity, stored, shown, renamed and exported. */
public class BluetoothTest extends AppTestBase {

    /** A soil sensor played by Robolectric's Bluetooth shadows: one notify characteristic with its CCCD. */
    static class Sensor {
        /**
         * The shadowed remote device for the MAC; the name set on it is what scan results and the
         * connect carry.
         */
        final BluetoothDevice dev;
        /**
         * Notify-only with no permissions. send delivers values by calling the GATT callback
         * directly, so nothing is ever written into this characteristic.
         */
        final BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);

        Sensor(android.app.Application ctx, String mac, String name) {
            // Covers both the newer Bluetooth runtime permissions and location, so whichever set
            // the app checks for is granted.
            shadowOf(ctx).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            shadowOf(adapter).setEnabled(true);
            dev = adapter.getRemoteDevice(mac);
            shadowOf(dev).setName(name);
            BluetoothGattService svc = new BluetoothGattService(
                    UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            // Writable, because enabling notifications means writing to this descriptor.
            ch.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            svc.addCharacteristic(ch);
            // Runs whenever a BluetoothGatt connects to this device, so each one finds the service
            // during discovery and accepts notification on ch.
            shadowOf(dev).setGattConnectionInterceptor(g -> {
                shadowOf(g).addDiscoverableService(svc);
                shadowOf(g).allowCharacteristicNotification(ch);
            });
        }

        void advertise() {
            // RSSI -50, timestamp 0 and no scan record; the result is queued on the shadow scanner
            // and reported to the app's scan.
            shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).addScanResult(new ScanResult(dev, null, -50, 0L));
        }

        /** The sensor answers the pending connect request. */
        void accept() {
            // Idles first so the connect request queued by the tap reaches the shadow before the
            // state change. The second idle lets the connected callback and whatever it schedules
            // run.
            idle();
            shadowOf(dev).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            idle();
        }

        /** Notifies the text in chunks of n characters, as the sensor's small packets do. */
        void send(String text, int n) {
            // Each connect adds a BluetoothGatt, and the newest is taken, so repeated connects in
            // one test feed the current one.
            List<BluetoothGatt> gatts = shadowOf(dev).getBluetoothGatts();
            BluetoothGatt gatt = gatts.get(gatts.size() - 1);
            for (int i = 0; i < text.length(); i += n) {
                // Cuts by characters before encoding, so a multi-byte character such as ℃ is never
                // split. A 20-character text with n = 7 gives chunks at 0, 7 and 14, and the last
                // chunk holds 6 characters.
                byte[] part = text.substring(i, Math.min(text.length(), i + n)).getBytes(StandardCharsets.UTF_8);
                // Calls the callback the way an arriving notification would, through the overload
                // that carries the value bytes.
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch, part);
            }
            // Idles once after the last chunk, not after each one.
            idle();
        }
    }

    /** A reading as the sensor sends it, spread over lines. */
    static String reading(String id, String tem) {
        // A null id leaves out the ID pair. The line breaks and spaces mimic the sensor's
        // multi-line form, which the app removes before storing. The battery value 88,% is what
        // the detail screen later shows as 88%.
        return "{\n  \"SOIL-821\": {" + (id == null ? "" : "\"ID\": \"" + id + "\",") + "\n  \"SOIL-TEM\": \"" + tem + ",℃\","
                + " \"SOIL-HUM\": \"45,%\", \"SOIL-EC\": \"1200,µS/cm\", \"SOIL-PH\": \"7,pH\",\n"
                + "  \"SOIL-N\": \"30,mg/kg\", \"SOIL-P\": \"40,mg/kg\", \"SOIL-K\": \"50,mg/kg\", \"SOIL-INPP\": \"12,mg/kg\","
                + " \"SOIL-BAT\": \"88,%\"}\n}";
    }

    static List<ResultBean> stored(android.app.Application ctx) {
        // The "[]" default turns an empty preference into an empty list. The TypeToken keeps the
        // generic element type for Gson.
        return new Gson().fromJson(SharePrefUtil.getString(ctx, "data", "[]"), new TypeToken<List<ResultBean>>() { }.getType());
    }

    static List<String> shown(View v) {
        // Lays the root out at 480×4000 so RecyclerViews bind their rows before texts reads them;
        // the tall height lets every row fit.
        v.getRootView().measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.getRootView().layout(0, 0, 480, 4000);
        return texts(v);
    }

    /** All-files access (Environment needs a volume for it) and the media permission the export asks for. */
    static void allowExport(android.app.Application ctx) {
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(ctx).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_IMAGES);
    }

    /** Types into the shown EditDialogFra and confirms. */
    static void answerDialog(Fragment host, String text) {
        idle();
        // Takes the first child fragment, which assumes the dialog is the host's only child.
        DialogFragment d = (DialogFragment) host.getChildFragmentManager().getFragments().get(0);
        ((EditText) d.getDialog().findViewById(R.id.etContent)).setText(text);
        // Confirming is what applies the typed text; the idle after it lets the result reach the
        // screen.
        d.getDialog().findViewById(R.id.tvConfirm).performClick();
        idle();
    }

    @Test
    public void scanConnectStoreShowRenameExport() throws Exception {
        // Built and advertised before MainActivity, so its scan result is already queued when the
        // list starts scanning.
        Sensor sensor = new Sensor(ctx, "A4:C1:38:00:00:A1", "GT-A1");
        sensor.advertise();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // logged out, the home screen's add button opens the Bluetooth setup; its confirm opens the scan list
        main.findViewById(R.id.llAdd).performClick();
        LanyaSetFra set = (LanyaSetFra) nextScreen(main);
        set.getView().findViewById(R.id.tvQueding).performClick();
        LanyaListFra list = (LanyaListFra) nextScreen(set.requireActivity());
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS); // the four scan periods end
        RecyclerView ry = list.getView().findViewById(R.id.ryLanya);
        // One row: the device name and its not-connected status.
        assertEquals("[GT-A1, 未连接]", shown(ry).toString());

        // a tap asks MainActivity to connect; the sensor accepts and notifies one reading in 20-character chunks
        ry.getChildAt(0).performClick();
        sensor.accept();
        // The status text changes once the connection is accepted.
        assertTrue(shown(ry).contains("已连接"));
        sensor.send(reading("A1", "23.5"), 20);

        List<ResultBean> beans = stored(ctx);
        assertEquals(1, beans.size());
        assertEquals("A1", beans.get(0).id);
        assertEquals("GT-A1", beans.get(0).name);
        assertEquals("A4:C1:38:00:00:A1", beans.get(0).address);
        // A single reading makes a single row.
        assertEquals(1, beans.get(0).dataList.size());
        assertTrue(beans.get(0).dataList.get(0).infos.contains("\"SOIL-TEM\":\"23.5,℃\""));

        // the list opened the device's detail with the reading
        LanyaSheBeiDetail detail = (LanyaSheBeiDetail) nextScreen(list.requireActivity());
        List<String> t = shown(detail.getView());
        // The tiles show the name, the MAC, the temperature, and the battery value without its
        // comma.
        assertTrue(t.toString(), t.contains("GT-A1") && t.contains("A4:C1:38:00:00:A1") && t.contains("23.5") && t.contains("88%"));
        RecyclerView history = detail.getView().findViewById(R.id.rtBiaoTou);
        // The first history row's time, kept to compare with the exported cell.
        String rowTime = ((TextView) history.getChildAt(0).findViewById(R.id.tvTime)).getText().toString();

        // the next reading refreshes the tiles while the screen is open
        sensor.send(reading("A1", "24.1"), 17);
        t = shown(detail.getView());
        assertTrue(t.toString(), t.contains("24.1"));

        // rename
        detail.getView().findViewById(R.id.imBianji).performClick();
        answerDialog(detail, "North field");
        assertEquals("North field", ((TextView) detail.getView().findViewById(R.id.tvName)).getText().toString());
        // The rename is saved to the stored record as well as shown.
        assertEquals("North field", stored(ctx).get(0).name);

        // export, named in the dialog, then read back
        allowExport(ctx);
        detail.getView().findViewById(R.id.tvDaochu).performClick();
        answerDialog(detail, "soil");
        // The file name is the dialog text plus .xlsx, under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), "示例农场/蓝牙设备/soil.xlsx");
        Workbook wb = Workbook.getWorkbook(file);
        Sheet sheet = wb.getSheet(0);
        // Column 0 holds the labels and column 1 the one history row's values, in reading order:
        // time in row 0 and temperature in row 1. Row 8 is therefore SOIL-INPP, whose value is
        // 12,mg/kg.
        assertEquals(ctx.getString(R.string.光泰智慧农业一体化平台), sheet.getName());
        assertEquals(ctx.getString(R.string.时间), sheet.getCell(0, 0).getContents());
        // the one history row the screen shows (the refresh came within a minute, so it added none)
        assertEquals(1, history.getAdapter().getItemCount());
        assertEquals(rowTime, sheet.getCell(1, 0).getContents());
        assertEquals(ctx.getString(R.string.温度), sheet.getCell(0, 1).getContents());
        assertEquals("23.5,℃", sheet.getCell(1, 1).getContents());
        assertEquals("12,mg/kg", sheet.getCell(1, 8).getContents());
        wb.close();
    }

    @Test
    public void listTapsKeepOneStatusListener() {
        // The sensor is needed only for its scan result; this test never connects.
        new Sensor(ctx, "A4:C1:38:00:00:A1", "GT-A1").advertise();
        LanyaListFra list = open(LanyaListFra.class, null);
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        RecyclerView ry = list.getView().findViewById(R.id.ryLanya);
        shown(ry);
        ry.getChildAt(0).performClick();
        // A second tap on the same row.
        ry.getChildAt(0).performClick();
        // App.mClient's listener map is keyed by MAC. One entry after two taps means the second
        // tap did not add a duplicate.
        Map<String, List<?>> listeners = ReflectionHelpers.getField(App.mClient, "statusListeners");
        assertEquals(1, listeners.get("A4:C1:38:00:00:A1").size());
        // leaving the list lets its listener go
        list.getParentFragmentManager().beginTransaction().remove(list).commitNow();
        assertEquals(0, listeners.get("A4:C1:38:00:00:A1").size());
    }

    /** What subscribers threw: EventBus catches it and only logs it. */
    public static class Thrown {
        final List<Throwable> all = new ArrayList<>();

        @Subscribe
        public void on(SubscriberExceptionEvent e) {
            all.add(e.throwable);
        }
    }

    @Test
    public void detailShowsNewestReadingAndCopesWithoutARecord() throws Exception {
        // history stored newest first, as MainActivity keeps it
        ResultBean known = new ResultBean();
        known.id = "A1";
        known.name = "GT-A1";
        known.address = "A4:C1:38:00:00:A1";
        known.dataList = new ArrayList<>();
        // Two rows, newest first: the 24.1 row is five minutes newer and comes first.
        for (String tem : new String[]{"24.1", "19.5"}) {
            DataListBean row = new DataListBean();
            row.createDate = tem.equals("24.1") ? "2024-05-01 10:05:00" : "2024-05-01 10:00:00";
            row.infos = reading("A1", tem);
            known.dataList.add(row);
        }
        SharePrefUtil.saveString(ctx, "data", new Gson().toJson(Collections.singletonList(known)));
        Bundle args = new Bundle();
        args.putString("msid", "A1");
        LanyaSheBeiDetail detail = open(LanyaSheBeiDetail.class, args);
        // Only the first row's reading appears on the tiles.
        List<String> tiles = shown(detail.getView().findViewById(R.id.ryShebei));
        assertTrue(tiles.toString(), tiles.contains("24.1") && !tiles.contains("19.5"));

        // below Android 11 the export asks to write storage
        shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is set to Q (API 29) only for the click, so the export takes the pre-Android-11
        // permission path. The finally restores the real level even if the click throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            detail.getView().findViewById(R.id.tvDaochu).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        answerDialog(detail, "old");
        // The workbook was written under the name typed in the dialog.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "示例农场/蓝牙设备/old.xlsx").exists());

        // a device with no stored record: a reading fails no subscriber, a rename does not crash
        args.putString("msid", "B2");
        // B2 has no stored record.
        LanyaSheBeiDetail unknown = open(LanyaSheBeiDetail.class, args);
        Thrown thrown = new Thrown();
        EventBus.getDefault().register(thrown);
        SendmessageBean refresh = new SendmessageBean();
        refresh.type = "蓝牙设备数据刷新";
        refresh.msid = "A1";
        refresh.infos = reading("A1", "20");
        // A refresh for A1 reaches the open B2 detail, which has no record to match it.
        EventBus.getDefault().post(refresh);
        idle();
        // Any exception from a subscriber would show up as a SubscriberExceptionEvent caught by
        // Thrown.
        assertTrue(thrown.all.toString(), thrown.all.isEmpty());
        unknown.getView().findViewById(R.id.imBianji).performClick();
        answerDialog(unknown, "South field");
        assertEquals("South field", ((TextView) unknown.getView().findViewById(R.id.tvName)).getText().toString());
        // The stored A1 record keeps its name, so renaming an unknown device changes only the
        // screen.
        assertEquals("GT-A1", stored(ctx).get(0).name);
    }
}
