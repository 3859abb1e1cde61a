// Stand-in for the app maker's server (not the real one): the state it holds in memory, loaded from
// stubs/server/data.json, and what it works out from it (device state, alarms, time ranges).
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.*;

class Store {
    static class Settings { String salt, anzhuoisshangjia, iosisshangjia, danciprice; int onlineMinutes = 30; }
    static class User { String id, phone, password, nickname, icon, email, baojingduanxing, baojingemail, duanxinnum, duanxinnumzengsong; }
    static class Sensor { String id, chuanganqi, name, danwei, zuidi, zuigao, lanya; }
    static class Command { String id, name, state, isdingshi, starttime, endtime, chongfutime; }
    static class Reading {
        final long time; final double[] v;
        Reading(long time, double[] v) { this.time = time; this.v = v; }
    }
    static class Alarm {
        final long time; final String text, fangshi;
        Alarm(long time, String text, String fangshi) { this.time = time; this.text = text; this.fangshi = fangshi; }
    }
    static class Device {
        String id, bianhao, typename, name, address, latitude, longitude, lixianisbaojign, baojingtongzhi;
        List<Sensor> sensors = new ArrayList<>();
        List<double[]> readings = new ArrayList<>(); // as stored: minutes before now, then one value a sensor
        List<Command> commands = new ArrayList<>();
        transient List<Reading> recs = new ArrayList<>(); // oldest first
        transient List<Alarm> alarms = new ArrayList<>(); // recorded when the reading came in, oldest first
    }
    static class Binding { String msid, uid, shebeiid, sf, iscaozuo; }
    static class Application { String id, uid, shebeiid, beizhu, state, jujuereason, createDate; int ago; }
    static class Message { String id, uid, type, shebeiid, shebeiname, title, createDate; }
    static class Pack { String id, name, num, zsnum, price; }
    static class SmsRecord { String id, uid, shebeiid, content, createDate; int ago; }

    Settings settings = new Settings();
    List<User> users = new ArrayList<>();
    List<Device> devices = new ArrayList<>();
    List<Binding> bindings = new ArrayList<>();
    List<Application> applications = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Pack> packages = new ArrayList<>();
    List<SmsRecord> smsRecords = new ArrayList<>();
    Map<String, String> agreements = new HashMap<>();
    transient Map<String, String> tokens = new HashMap<>();   // token -> user id
    transient Map<String, String> smsCodes = new HashMap<>(); // phone -> last code sent
    transient Map<String, byte[]> files = new HashMap<>();    // served path -> bytes
    transient int seq = 5000;

    /** Reads the data file; stored offsets become times before now, so today/week/month always hold data. */
    static Store load() {
        Store s;
        try {
            s = new Gson().fromJson(new String(Files.readAllBytes(dataFile().toPath()), StandardCharsets.UTF_8), Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("backend data file " + dataFile().getAbsolutePath(), e);
        }
        long now = System.currentTimeMillis();
        for (Device d : s.devices) {
            for (double[] r : d.readings) d.recs.add(new Reading(now - (long) r[0] * 60000L, Arrays.copyOfRange(r, 1, r.length)));
            d.recs.sort(Comparator.comparingLong(r -> r.time));
            for (Reading r : d.recs) for (String v : s.violations(d, r)) d.alarms.add(new Alarm(r.time, v, s.fangshi(d)));
        }
        for (Application a : s.applications) a.createDate = fmt(now - a.ago * 60000L);
        for (SmsRecord r : s.smsRecords) r.createDate = fmt(now - r.ago * 60000L);
        return s;
    }

    /** The system property zniot.data, else stubs/server/data.json under the working directory (the project's). */
    static File dataFile() { return new File(System.getProperty("zniot.data", "stubs/server/data.json")); }

    String nextId() { return String.valueOf(++seq); }

    User user(String id) { for (User u : users) if (u.id.equals(id)) return u; return null; }
    User userByPhone(String phone) { for (User u : users) if (u.phone.equals(phone)) return u; return null; }
    Device device(String id) { for (Device d : devices) if (d.id.equals(id)) return d; return null; }
    Binding binding(String msid) { for (Binding b : bindings) if (b.msid.equals(msid)) return b; return null; }
    Binding bindingOf(String uid, String devId) {
        for (Binding b : bindings) if (b.uid.equals(uid) && b.shebeiid.equals(devId)) return b;
        return null;
    }
    Binding owner(String devId) {
        for (Binding b : bindings) if (b.shebeiid.equals(devId) && "1".equals(b.sf)) return b;
        return null;
    }
    Reading latest(Device d) { return d.recs.isEmpty() ? null : d.recs.get(d.recs.size() - 1); }

    /** Values of r outside their sensor's present thresholds, as text. */
    List<String> violations(Device d, Reading r) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < d.sensors.size(); i++) {
            Sensor s = d.sensors.get(i);
            Double lo = dbl(s.zuidi), hi = dbl(s.zuigao);
            String u = unit(s), v = s.name + " " + num(r.v[i]) + u;
            if (hi != null && r.v[i] > hi) out.add(v + " 高于上限 " + s.zuigao + u);
            if (lo != null && r.v[i] < lo) out.add(v + " 低于下限 " + s.zuidi + u);
        }
        return out;
    }

    /** "1" online, "2" offline (no reading for onlineMinutes), "3" online with a current value outside its thresholds. */
    String state(Device d) {
        Reading r = latest(d);
        if (r == null || System.currentTimeMillis() - r.time > settings.onlineMinutes * 60000L) return "2";
        return violations(d, r).isEmpty() ? "1" : "3";
    }

    /** How the owner is told of alarms, from the owner's settings. */
    String fangshi(Device d) {
        Binding o = owner(d.id);
        User u = o == null ? null : user(o.uid);
        return "APP推送" + (u != null && "1".equals(u.baojingduanxing) ? "、短信" : "") + (u != null && "1".equals(u.baojingemail) ? "、邮件" : "");
    }

    /** A Bluetooth soil device's reading as the SOIL-821 JSON it sends, or "" for other devices. */
    String lanyaInfos(Device d, Reading r) {
        if (r == null || d.sensors.isEmpty() || d.sensors.get(0).lanya == null) return "";
        JsonObject soil = obj("ID", d.bianhao);
        for (int i = 0; i < d.sensors.size(); i++) soil.addProperty(d.sensors.get(i).lanya, num(r.v[i]));
        return obj("SOIL-821", soil).toString();
    }

    /** One reading as the app's ShujuInfoList items. */
    JsonArray items(Device d, Reading r) {
        JsonArray a = new JsonArray();
        for (int i = 0; r != null && i < d.sensors.size(); i++) {
            JsonObject o = sensorJson(d.sensors.get(i));
            o.addProperty("value", num(r.v[i]));
            o.addProperty("createDate", fmt(r.time));
            a.add(o);
        }
        return a;
    }

    static JsonObject sensorJson(Sensor s) {
        return obj("id", s.id, "name", s.name, "danwei", s.danwei, "chuanganqi", s.chuanganqi, "icon", "", "infotype", "1", "isshow", "1");
    }

    static String unit(Sensor s) { return "无".equals(s.danwei) ? "" : s.danwei; }

    static String fmt(long t) { return fmt(t, "yyyy-MM-dd HH:mm:ss"); }
    static String fmt(long t, String pattern) { return new SimpleDateFormat(pattern).format(new Date(t)); }

    /** Parses the app's date texts; as the end of a range a bare date means the end of that day. -1 if empty or bad. */
    static long parse(String s, boolean end) {
        for (String p : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            SimpleDateFormat f = new SimpleDateFormat(p);
            f.setLenient(false);
            ParsePosition pos = new ParsePosition(0);
            Date d = s == null ? null : f.parse(s.trim(), pos);
            if (d != null && pos.getIndex() == s.trim().length())
                return d.getTime() + (end ? p.length() == 10 ? 86399999L : p.length() == 16 ? 59999L : 999L : 0);
        }
        return -1;
    }

    /** [from, to] of type 1 today, 2 this week (from Monday), 3 this month, else start..end (open where empty). */
    static long[] range(String type, String start, String end) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0);
        if ("2".equals(type)) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        if ("3".equals(type)) c.set(Calendar.DAY_OF_MONTH, 1);
        if ("1".equals(type) || "2".equals(type) || "3".equals(type)) return new long[]{c.getTimeInMillis(), Long.MAX_VALUE};
        long a = parse(start, false), b = parse(end, true);
        if (!isEmpty(start) && a < 0 || !isEmpty(end) && b < 0) throw new Api.Fail("时间格式错误");
        if (a >= 0 && b >= 0 && a > b) throw new Api.Fail("开始时间不能晚于结束时间");
        return new long[]{a < 0 ? Long.MIN_VALUE : a, b < 0 ? Long.MAX_VALUE : b};
    }

    static List<Reading> in(Device d, long[] range) {
        List<Reading> out = new ArrayList<>();
        for (Reading r : d.recs) if (r.time >= range[0] && r.time <= range[1]) out.add(r);
        return out;
    }

    static boolean isEmpty(String s) { return s == null || s.trim().isEmpty(); }

    static Double dbl(String s) {
        try { return isEmpty(s) ? null : Double.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
    }

    static String num(double v) { return new BigDecimal(v).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(); }

    /** A JSON object of key/value pairs; null values become "". */
    static JsonObject obj(Object... kv) { return put(new JsonObject(), kv); }

    /** Adds the key/value pairs to o. */
    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }
}
