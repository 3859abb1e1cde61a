/*
 * Drives MainActivity's Bluetooth notify handling through the shadow-backed sensor from
 * BluetoothTest. Each test checks what ends up in the "data" preference and which SendmessageBean
 * types are posted on EventBus. A BLE test first calls connect, which builds MainActivity,
 * registers the Events recorder and posts the connect request, so every later send is parsed and
 * stored by the activity. Stored rows are read back with BluetoothTest.stored and compared against
 * whitespace-stripped readings. The last two tests call ExcelUtil directly and read the written
 * sheet back with jxl.
 */
package com.dorrivik.zniot;

import static com.dorrivik.zniot.BluetoothTest.reading;
import static com.dorrivik.zniot.BluetoothTest.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrivik.zniot.bean.DataListBean;
import com.dorrivik.zniot.bean.ResultBean;
import com.dorrivik.zniot.bean.SendmessageBean;
import com.dorrivik.zniot.bean.ShujuInfoList;
import com.dorrivik.zniot.ui.activity.MainActivity;
import com.dorrivik.zniot.utils.ExcelUtil;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;

/** MainActivity's notify handling and storing rules, the one-minute check and ExcelUtil's workbook. */
public class BleRulesTest extends AppTestBase {

    /**
     * Shared by the connect request and the simulated device, so stored addresses can be compared
     * against it.
     */
    private static final String MAC = "A4:C1:38:00:00:A1";

    /** Every event the app posts. */
    public static class Events {
        /**
         * Types in posting order; tests count or search it, and clear it to look only at what
         * follows a step.
         */
        final List<String> types = new ArrayList<>();
        /**
         * Whole beans, for checks that need fields beyond the type, such as the name and msid of a
         * success event.
         */
        final List<SendmessageBean> all = new ArrayList<>();

        @Subscribe
        public void on(SendmessageBean b) {
            types.add(b.type);
            all.add(b);
        }
    }

    /**
     * Registered on the default EventBus only in connect or in workbookReadsBack, so a test that
     * does neither records nothing.
     */
    private final Events events = new Events();

    /** MainActivity connects to the sensor as a list tap or the detail screen asks it to. */
    private BluetoothTest.Sensor connect(String name) {
        // Built before the activity, so permissions and the enabled adapter are already in place
        // when MainActivity is set up.
        BluetoothTest.Sensor sensor = new BluetoothTest.Sensor(ctx, MAC, "GT-A1");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Registered after setup, so only events from the connect request onward are recorded.
        EventBus.getDefault().register(events);
        SendmessageBean b = new SendmessageBean();
        b.type = "开始链接";
        b.address = MAC;
        b.name = name;
        // The name travels with the request; knownDeviceGetsOneRowPerMinute passes an empty one so
        // the stored name has to be used instead.
        EventBus.getDefault().post(b);
        // accept completes the pending connection; the assertion requires "设备数据上传-蓝牙" among the
        // posted types and prints the whole list if it is missing.
        sensor.accept();
        assertTrue(events.types.toString(), events.types.contains("设备数据上传-蓝牙"));
        return sensor;
    }

    private static String stripped(String s) {
        // Removes every whitespace character, the form stored infos take; for reading(...) this
        // drops the line breaks and the spaces after colons.
        return s.replaceAll("\\s", "");
    }

    private static String ago(int seconds) {
        // Uses the same pattern the one-minute check parses; the long multiply keeps large second
        // counts from overflowing int. ago(120) is two minutes before now.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - seconds * 1000L));
    }

    @Test
    public void chunksAreJoinedIntoPackets() {
        BluetoothTest.Sensor sensor = connect("GT-A1");
        // two packets in one stream, cut every 7 characters, so one chunk ends the first and starts the second
        sensor.send(reading("A1", "20.5") + reading("A1", "21.5"), 7);
        // Two "蓝牙设备数据刷新" events mean both packets were recognised, even though one chunk straddles
        // them.
        assertEquals(2, Collections.frequency(events.types, "蓝牙设备数据刷新"));
        List<ResultBean> beans = stored(ctx);
        // Both packets carry the same ID, so there is still only one device.
        assertEquals(1, beans.size());
        // within a minute the second replaced the first; whitespace is gone
        assertEquals(1, beans.get(0).dataList.size());
        assertEquals(stripped(reading("A1", "21.5")), beans.get(0).dataList.get(0).infos);
        // a half packet stores nothing until its end arrives
        sensor.send("{\"SOIL-821\":{\"ID\":\"A1\",\"SOIL-TEM\":\"30,℃\"", 5);
        // The count stays at 2: an unfinished packet posts no refresh.
        assertEquals(2, Collections.frequency(events.types, "蓝牙设备数据刷新"));
        sensor.send("}}", 5);
        // The stored infos are exactly the two halves joined, so the first half was held across
        // sends rather than dropped.
        assertEquals("{\"SOIL-821\":{\"ID\":\"A1\",\"SOIL-TEM\":\"30,℃\"}}", stored(ctx).get(0).dataList.get(0).infos);
        // a chunk that starts inside an object (the tail of a packet sent before subscribing) holds up no later packet
        sensor.send("88,%\"}}" + reading("A1", "31"), 6);
        // The leading tail is discarded and the complete reading after it becomes the stored row.
        assertEquals(stripped(reading("A1", "31")), stored(ctx).get(0).dataList.get(0).infos);
    }

    @Test
    public void firstPacketStoresNewDevice() {
        BluetoothTest.Sensor sensor = connect("GT-A1");
        // no ID in the packet: it is taken from the name
        sensor.send(reading(null, "20.5"), 20);
        List<ResultBean> beans = stored(ctx);
        assertEquals(1, beans.size());
        // With the name GT-A1 and no ID in the packet, the stored id is A1, and the stored infos
        // gain the matching ID entry.
        assertEquals("A1", beans.get(0).id);
        assertEquals("GT-A1", beans.get(0).name);
        assertEquals(MAC, beans.get(0).address);
        assertTrue(beans.get(0).dataList.get(0).infos.contains("\"ID\":\"A1\""));
        // A first store posts the refresh and both success types.
        assertTrue(events.types.toString(), events.types.containsAll(Arrays.asList("蓝牙设备数据刷新", "蓝牙添加成功", "添加成功")));
        // after the first packet, an id not stored is not added
        events.types.clear();
        // B2 does not match the stored A1, so the packet is dropped: no row is added and no
        // refresh is posted.
        sensor.send(reading("B2", "20.5"), 20);
        assertEquals(1, stored(ctx).size());
        assertFalse(events.types.contains("蓝牙设备数据刷新"));
    }

    @Test
    public void knownDeviceGetsOneRowPerMinute() {
        // A stored device with one row two minutes old, saved as JSON under "data" before
        // MainActivity starts, in the form stored() reads back.
        ResultBean known = new ResultBean();
        known.id = "A1";
        known.name = "North field";
        known.address = MAC;
        known.dataList = new ArrayList<>();
        DataListBean old = new DataListBean();
        old.createDate = ago(120);
        old.infos = stripped(reading("A1", "18"));
        known.dataList.add(old);
        SharePrefUtil.saveString(ctx, "data", new Gson().toJson(Collections.singletonList(known)));

        // An empty name, so the success event has to take its name from the stored record.
        BluetoothTest.Sensor sensor = connect("");
        // the first packet for a stored device: its newest row is two minutes old, so a row is added first
        sensor.send(reading("A1", "20.5"), 20);
        List<DataListBean> rows = stored(ctx).get(0).dataList;
        // Rows are kept newest first: the new reading goes in at index 0 and the old row moves to
        // index 1.
        assertEquals(2, rows.size());
        assertEquals(stripped(reading("A1", "20.5")), rows.get(0).infos);
        assertEquals(old.infos, rows.get(1).infos);
        // success carries the stored name, as no name came with the request
        SendmessageBean ok = null;
        // Keeps the last success event if more than one was posted.
        for (SendmessageBean b : events.all) if ("蓝牙添加成功".equals(b.type)) ok = b;
        assertEquals("North field", ok.name);
        assertEquals("A1", ok.msid);
        // within the minute the newest row is replaced
        sensor.send(reading("A1", "22"), 20);
        rows = stored(ctx).get(0).dataList;
        assertEquals(2, rows.size());
        assertEquals(stripped(reading("A1", "22")), rows.get(0).infos);
        // The refresh keeps the stored name.
        assertEquals("North field", stored(ctx).get(0).name);
    }

    @Test
    public void moreThanOneMinute() {
        // Exactly 60 seconds apart is not more than a minute; 61 seconds is.
        assertFalse(MainActivity.isDifferenceMoreThanOneMinute("2024-05-01 10:00:00", "2024-05-01 10:01:00"));
        assertTrue(MainActivity.isDifferenceMoreThanOneMinute("2024-05-01 10:00:00", "2024-05-01 10:01:01"));
        // Reversing the arguments still counts, so the order of the two times does not matter.
        assertTrue(MainActivity.isDifferenceMoreThanOneMinute("2024-05-01 10:01:01", "2024-05-01 10:00:00"));
        assertFalse(MainActivity.isDifferenceMoreThanOneMinute("2024-05-01 10:00:00", "2024-05-01 10:00:59"));
        // A time that cannot be parsed gives false rather than an exception.
        assertFalse(MainActivity.isDifferenceMoreThanOneMinute("yesterday", "2024-05-01 10:00:00"));
    }

    /**
     * One ShujuInfoList per value, null values included, mirroring the shape ExcelUtil reads.
     */
    private static DataListBean column(String... values) {
        DataListBean b = new DataListBean();
        b.shujuInfoList = new ArrayList<>();
        for (String v : values) {
            ShujuInfoList s = new ShujuInfoList();
            s.value = v;
            b.shujuInfoList.add(s);
        }
        return b;
    }

    @Test
    public void workbookReadsBack() throws Exception {
        // Registered to catch the save result event each write posts.
        EventBus.getDefault().register(events);
        File f = new File(ctx.getFilesDir(), "export.xlsx");
        ExcelUtil.initExcel1(f.getPath(), "土壤检测仪", new String[0]);
        // each name labels a row, its values follow; a null column keeps only its label
        List<DataListBean> cols = Arrays.asList(column("2024-05-01 10:00:00", "2024-05-01 10:05:00"), column("20.5,℃", null), null);
        // Three names for three columns, the third of which is null.
        ExcelUtil.writeObjListToExcel1(ctx, cols, f.getPath(), new String[]{"时间", "温度", "湿度"});
        // Exactly one event per write, the success one.
        assertEquals(Collections.singletonList("数据保存成功"), events.types);
        Workbook wb = Workbook.getWorkbook(f);
        Sheet s = wb.getSheet(0);
        assertEquals("土壤检测仪", s.getName());
        // Each bean becomes a row: its name in column 0 and its values in columns 1 onward, so the
        // second time lands at column 2 of row 0.
        assertEquals("时间", s.getCell(0, 0).getContents());
        assertEquals("2024-05-01 10:05:00", s.getCell(2, 0).getContents());
        assertEquals("20.5,℃", s.getCell(1, 1).getContents());
        // A null value is written as an empty cell, not skipped.
        assertEquals("", s.getCell(2, 1).getContents());
        assertEquals("湿度", s.getCell(0, 2).getContents());
        // The null bean's row holds only its label cell.
        assertEquals(1, s.getRow(2).length);
        wb.close();

        // a name missing for a column: nothing is written
        events.types.clear();
        // The size is recorded to show that the next failing write and the repeated start leave
        // the file untouched.
        long size = f.length();
        // Only two names for three columns.
        ExcelUtil.writeObjListToExcel1(ctx, cols, f.getPath(), new String[]{"时间", "温度"});
        assertEquals(Collections.singletonList("数据保存失败"), events.types);
        // nor does a new start replace an existing workbook
        ExcelUtil.initExcel1(f.getPath(), "other", new String[0]);
        assertEquals(size, f.length());
        // no workbook at the path: failure
        events.types.clear();
        // The path was never started with initExcel1.
        ExcelUtil.writeObjListToExcel1(ctx, cols, new File(ctx.getFilesDir(), "none.xlsx").getPath(), new String[]{"a", "b", "c"});
        assertEquals(Collections.singletonList("数据保存失败"), events.types);
    }

    @Test
    public void xlsExportKeepsTheStartedWorkbook() throws Exception {
        // The .xls pair: initExcel starts the workbook, and writeObjListToExcel takes each header
        // from the bean's own name instead of from an array.
        File f = new File(ctx.getFilesDir(), "export.xls");
        ExcelUtil.initExcel(f.getPath(), "土壤检测仪", new String[0]);
        DataListBean time = column("2024-05-01 10:00:00"), nameless = column("x"), tem = column("20.5");
        time.name = "时间";
        tem.name = "温度";
        // Beans are columns here: header in row 0 and values from row 1. The nameless bean is
        // skipped, so the temperature bean moves to column 1 and the sheet has 2 columns.
        ExcelUtil.writeObjListToExcel(Arrays.asList(time, nameless, tem), f.getPath());
        Workbook wb = Workbook.getWorkbook(f);
        Sheet s = wb.getSheet(0);
        // the workbook initExcel started is written into, not replaced
        assertEquals("土壤检测仪", s.getName());
        // a column without a name has neither header nor data
        assertEquals("温度", s.getCell(1, 0).getContents());
        assertEquals("20.5", s.getCell(1, 1).getContents());
        assertEquals(2, s.getColumns());
        wb.close();
    }
}
