// Stand-in for the app maker's server (not the real one): the answers of the /app/api paths, each worked
// out from the state in Store and the request. Replies are flat: code (1 ok, 0 error), msg, payload fields.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Store.*;

import static backend.Store.obj;
import static backend.Store.put;

class Api {
    /** An error answer: code 0 with this msg. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String msg) { super(msg); }
    }

    private final Store st;
    private final JsonObject req;
    private final String uid, web; // the caller (null if none); WebIP as the caller reached it

    Api(Store st, JsonObject req, String uid, String web) { this.st = st; this.req = req; this.uid = uid; this.web = web; }

    private String s(String k) {
        JsonElement e = req.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString().trim() : e.toString();
    }

    private int i(String k, int def) {
        try { return (int) Double.parseDouble(s(k)); } catch (NumberFormatException e) { return def; }
    }

    /** A success reply with these payload fields. */
    static JsonObject res(Object... kv) {
        return put(obj("code", 1, "msg", "成功"), kv);
    }

    private static JsonObject ok(String msg) { return obj("code", 1, "msg", msg); }

    JsonObject call(String path) {
        switch (path) {
            case "sendSms": return sendSms();
            case "v1/register": return register();
            case "v1/login": return login();
            case "v1/forgetPassword": return forgetPassword();
            case "canshuset": return res("anzhuoisshangjia", st.settings.anzhuoisshangjia, "iosisshangjia", st.settings.iosisshangjia, "danciprice", st.settings.danciprice);
            case "v1/userinfo": return userinfo();
            case "v1/user_update": return userUpdate();
            case "v1/zhuxiao": return zhuxiao();
            case "v1/user_baojingshezhi": return userAlarm();
            case "v1/shebei_page": return devicePage();
            case "v1/shebei_details_bybianhao": return byBianhao();
            case "v1/shebei_add": return add();
            case "v1/shebei_add_applezizhanghao": return apply();
            case "v1/shebei_details": { Binding b = myBinding(s("msid")); return deviceJson(st.device(b.shebeiid), b, res()); }
            case "v1/shebei_update_name": return rename();
            case "v1/shebei_update_address": return move();
            case "v1/shebei_info_head": case "v1/shebei_info_head2": return head();
            case "v1/shebei_info_page": return chartPage();
            case "v1/shebei_info_page2": case "v1/shebei_info_lanya_page": return tablePage(path.endsWith("lanya_page"));
            case "v1/info_daochu_queue": return export();
            case "v1/shebei_lishibaojing_page": return alarmPage();
            case "v1/shebei_baojing_set": return thresholds();
            case "v1/shebei_baojingset_update": return thresholdsUpdate();
            case "v1/shebei_zhiling_set": return commands();
            case "v1/shebei_zhiling_set_update": return commandsUpdate();
            case "v1/shebei_zhiling_set_update_open_close": return toggle();
            case "v1/shebei_zhiling_state": { Command c = myCommand(s("zhilingId")); return res("id", c.id, "state", c.state); }
            case "v1/zizhanghao_shezhi_page": return ownedPage();
            case "v1/shebei_zizhanghao_page": return subPage();
            case "v1/sousuo_member": { User u = st.userByPhone(s("phone"));
                return u == null ? res("ishave", "0") : res("ishave", "1", "id", u.id, "nickname", u.nickname, "icon", u.icon, "phone", u.phone); }
            case "v1/shebei_zizhanghao_add": return subAdd();
            case "v1/shebei_zizhanghao_update_iscaozuo": subOfMine(s("msid")).iscaozuo = "1".equals(s("iscaozuo")) ? "1" : "0"; return ok("修改成功");
            case "v1/shebei_zizhanghao_jiebang": return subRemove();
            case "v1/message_page": return messagePage();
            case "v1/message_shenhe": return audit();
            case "v1/duanxin_chongzhitaocang_list": return packages();
            case "v1/duanxin_chongzhi": return order();
            case "v1/duanxin_record_page": return smsRecords();
            case "v1/send_ai": return sendAi();
            default: return null;
        }
    }

    // ---------- account ----------
    static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String phone() {
        if (s("phone").isEmpty()) throw new Fail("请输入手机号");
        if (!s("phone").matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return s("phone");
    }

    /** The SMS gateway: the code goes to the log. */
    private JsonObject sendSms() {
        String phone = phone();
        if (s("timestamp").isEmpty() || !md5(s("timestamp") + st.settings.salt).equalsIgnoreCase(s("sign"))) throw new Fail("签名错误");
        String code = String.format("%06d", new Random().nextInt(1000000));
        st.smsCodes.put(phone, code);
        System.out.println("[短信网关] 发送验证码到 " + phone + ": " + code);
        return ok("发送成功");
    }

    /** Checks the passwords and the SMS code, which is used up. */
    private void checkCodeAndPasswords(String phone) {
        if (s("password").isEmpty()) throw new Fail("请输入密码");
        if (req.has("password2") && !s("password").equals(s("password2"))) throw new Fail("两次密码输入不一致");
        if (s("code").isEmpty()) throw new Fail("请输入短信验证码");
        if (!s("code").equals(st.smsCodes.get(phone))) throw new Fail("验证码错误");
        st.smsCodes.remove(phone);
    }

    private JsonObject register() {
        String phone = phone();
        if (st.userByPhone(phone) != null) throw new Fail("该手机号已注册");
        checkCodeAndPasswords(phone);
        User u = new User();
        u.id = st.nextId(); u.phone = phone; u.password = s("password");
        u.nickname = s("nickname").isEmpty() ? "用户" + phone.substring(7) : s("nickname");
        u.icon = u.email = "";
        u.baojingduanxing = u.baojingemail = u.duanxinnum = u.duanxinnumzengsong = "0";
        st.users.add(u);
        return ok("注册成功");
    }

    private JsonObject login() {
        User u = st.userByPhone(phone());
        if (u == null) throw new Fail("该手机号未注册");
        if (!u.password.equals(s("password"))) throw new Fail(s("password").isEmpty() ? "请输入密码" : "密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        st.tokens.put(token, u.id);
        return res("apptoken", token, "id", u.id, "phone", u.phone, "nickname", u.nickname, "icon", u.icon);
    }

    private JsonObject forgetPassword() {
        User u = st.userByPhone(phone());
        if (u == null) throw new Fail("该手机号未注册");
        checkCodeAndPasswords(u.phone);
        u.password = s("password");
        st.tokens.values().removeIf(u.id::equals);
        return ok("密码重置成功，请重新登录");
    }

    private JsonObject userinfo() {
        User u = st.user(uid);
        return res("id", u.id, "phone", u.phone, "nickname", u.nickname, "icon", u.icon, "email", u.email, "baojingduanxing", u.baojingduanxing,
                "baojingemail", u.baojingemail, "duanxinnum", u.duanxinnum, "duanxinnumzengsong", u.duanxinnumzengsong, "zhuzhanghao", u.phone);
    }

    private JsonObject userUpdate() {
        User u = st.user(uid);
        if (req.has("nickname") && s("nickname").isEmpty()) throw new Fail("请输入昵称");
        if (req.has("nickname")) u.nickname = s("nickname");
        if (req.has("icon")) u.icon = s("icon");
        if (req.has("email")) u.email = s("email");
        return ok("修改成功");
    }

    /** Cancels the account: its bindings go, and devices it owned become free. */
    private JsonObject zhuxiao() {
        List<String> owned = new ArrayList<>();
        for (Binding b : st.bindings) if (b.uid.equals(uid) && "1".equals(b.sf)) owned.add(b.shebeiid);
        st.bindings.removeIf(b -> b.uid.equals(uid) || owned.contains(b.shebeiid));
        st.applications.removeIf(a -> a.uid.equals(uid) || owned.contains(a.shebeiid));
        st.messages.removeIf(m -> m.uid.equals(uid));
        st.tokens.values().removeIf(uid::equals);
        st.users.remove(st.user(uid));
        return ok("注销成功");
    }

    private JsonObject userAlarm() {
        User u = st.user(uid);
        if ("1".equals(s("baojingemail")) && s("email").isEmpty()) throw new Fail("请输入邮箱");
        u.baojingduanxing = "1".equals(s("baojingduanxing")) ? "1" : "0";
        u.baojingemail = "1".equals(s("baojingemail")) ? "1" : "0";
        u.email = s("email");
        return ok("保存成功");
    }

    private JsonObject page(List<JsonObject> rows) {
        int size = Math.max(1, i("pageSize", 10)), no = Math.max(1, i("pageNo", 1));
        JsonArray a = new JsonArray();
        for (int k = (no - 1) * size; k < Math.min(rows.size(), no * size); k++) a.add(rows.get(k));
        return res("pageNo", "" + no, "pageSize", "" + size, "totalCount", "" + rows.size(), "totalPage", "" + (rows.size() + size - 1) / size, "dataList", a);
    }

    // ---------- devices ----------
    /** The device of id that the caller is bound to. */
    private Device myDevice(String id) {
        Device d = st.device(id);
        if (d == null || st.bindingOf(uid, d.id) == null) throw new Fail("设备不存在");
        return d;
    }

    private Binding myBinding(String msid) {
        Binding b = st.binding(msid);
        if (b == null || !b.uid.equals(uid)) throw new Fail("设备不存在");
        return b;
    }

    private Binding ownBinding(String msid) {
        Binding b = myBinding(msid);
        if (!"1".equals(b.sf)) throw new Fail("只有主账号可以操作");
        return b;
    }

    private JsonObject deviceJson(Device d, Binding b, JsonObject into) {
        Binding o = st.owner(d.id);
        return put(into, "type", "0", "id", d.id, "msid", b == null ? "" : b.msid, "name", d.name, "bianhao", d.bianhao, "typename", d.typename,
                "address", d.address, "latitude", d.latitude, "longitude", d.longitude, "state", st.state(d), "sf", b == null ? "" : b.sf,
                "iscaozuo", b == null ? "" : b.iscaozuo, "zhuzhanghao", o == null ? "" : st.user(o.uid).phone,
                "infos", st.lanyaInfos(d, st.latest(d)), "lixianisbaojign", d.lixianisbaojign, "baojingtongzhi", d.baojingtongzhi,
                "shujuInfoList", st.items(d, st.latest(d)));
    }

    private JsonObject devicePage() {
        String state = s("state"), kw = s("keyword");
        int all = 0, off = 0, alarm = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (Binding b : st.bindings) {
            if (!b.uid.equals(uid)) continue;
            Device d = st.device(b.shebeiid);
            String ds = st.state(d);
            all++;
            if (ds.equals("2")) off++;
            if (ds.equals("3")) alarm++;
            boolean stateOk = state.isEmpty() || state.equals(ds) || state.equals("1") && ds.equals("3"); // alarming devices are online
            if (stateOk && (d.name.contains(kw) || d.bianhao.contains(kw))) rows.add(deviceJson(d, b, new JsonObject()));
        }
        JsonObject r = page(rows);
        put(r, "zongshu", "" + all, "zaixian", "" + (all - off), "lixian", "" + off, "baojing", "" + alarm);
        return r;
    }

    private JsonObject byBianhao() {
        if (s("bianhao").isEmpty()) throw new Fail("请输入设备编号");
        for (Device d : st.devices) if (d.bianhao.equalsIgnoreCase(s("bianhao"))) return deviceJson(d, st.bindingOf(uid, d.id), res());
        throw new Fail("设备不存在");
    }

    private void place(Device d) {
        if (Store.dbl(s("latitude")) == null || Store.dbl(s("longitude")) == null) throw new Fail("请选择设备地址");
        d.latitude = s("latitude"); d.longitude = s("longitude"); d.address = s("address");
    }

    private JsonObject add() {
        Device d = st.device(s("id"));
        if (d == null) throw new Fail("设备不存在");
        if (st.owner(d.id) != null) throw new Fail(st.bindingOf(uid, d.id) != null ? "当前设备已与您绑定" : "设备已被绑定");
        if (s("name").isEmpty()) throw new Fail("请输入设备名称");
        place(d);
        d.name = s("name");
        bind(uid, d.id, "1", "1");
        return ok("添加成功");
    }

    private void bind(String user, String devId, String sf, String iscaozuo) {
        Binding b = new Binding();
        b.msid = st.nextId(); b.uid = user; b.shebeiid = devId; b.sf = sf; b.iscaozuo = iscaozuo;
        st.bindings.add(b);
    }

    /** An application to become a sub-account; the owner and the applicant see it as messages. */
    private JsonObject apply() {
        Device d = st.device(s("id"));
        if (d == null) throw new Fail("设备不存在");
        if (st.owner(d.id) == null) throw new Fail("该设备尚未绑定，可直接添加");
        if (st.bindingOf(uid, d.id) != null) throw new Fail("您已绑定该设备");
        for (Application a : st.applications)
            if (a.uid.equals(uid) && a.shebeiid.equals(d.id) && "1".equals(a.state)) throw new Fail("您已提交申请，请等待审核");
        Application a = new Application();
        a.id = st.nextId(); a.uid = uid; a.shebeiid = d.id; a.beizhu = s("beizhu"); a.state = "1"; a.jujuereason = "";
        a.createDate = Store.fmt(System.currentTimeMillis());
        st.applications.add(a);
        return ok("已提交申请");
    }

    private JsonObject rename() {
        Binding b = ownBinding(s("msid"));
        if (s("name").isEmpty()) throw new Fail("请输入设备名称");
        st.device(b.shebeiid).name = s("name");
        return ok("修改成功");
    }

    private JsonObject move() {
        place(st.device(ownBinding(s("msid")).shebeiid));
        return ok("修改成功");
    }

    // ---------- data ----------
    private JsonObject head() {
        JsonArray a = new JsonArray();
        for (Sensor x : myDevice(s("id")).sensors) a.add(Store.sensorJson(x));
        return res("dataList", a);
    }

    /** Chart data: the range's readings grouped by hour (today, short ranges) or day, avg/max/min a group, and pingjunList over all. */
    private JsonObject chartPage() {
        Device d = myDevice(s("id"));
        long[] range = Store.range(s("type"), s("starttime"), s("endtime"));
        List<Reading> in = Store.in(d, range);
        boolean hourly = "1".equals(s("type")) || range[1] - range[0] > 0 && range[1] - range[0] <= 2 * 86400000L;
        Map<String, List<Reading>> groups = new LinkedHashMap<>();
        for (Reading r : in) groups.computeIfAbsent(Store.fmt(r.time, hourly ? "yyyy-MM-dd HH:00" : "yyyy-MM-dd"), k -> new ArrayList<>()).add(r);
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, List<Reading>> g : groups.entrySet()) {
            JsonArray items = new JsonArray();
            for (int k = 0; k < d.sensors.size(); k++) items.add(stats(d, k, g.getValue()));
            rows.add(obj("id", d.id + "-" + g.getKey(), "createDate", g.getKey(), "shujuInfoList", items));
        }
        JsonObject r = page(rows);
        JsonArray pj = new JsonArray();
        for (int k = 0; k < d.sensors.size(); k++) pj.add(stats(d, k, in));
        r.add("pingjunList", pj);
        return r;
    }

    /** A sensor's average (value, pinjunzhi), highest and lowest over rs, and its current reading. */
    private JsonObject stats(Device d, int k, List<Reading> rs) {
        double sum = 0, max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
        for (Reading r : rs) { sum += r.v[k]; max = Math.max(max, r.v[k]); min = Math.min(min, r.v[k]); }
        boolean any = !rs.isEmpty();
        String avg = any ? Store.num(sum / rs.size()) : "";
        JsonObject o = Store.sensorJson(d.sensors.get(k));
        put(o, "value", avg, "pinjunzhi", avg, "zuigao", any ? Store.num(max) : "", "zuidi", any ? Store.num(min) : "",
                "dangqian", st.latest(d) == null ? "" : Store.num(st.latest(d).v[k]));
        return o;
    }

    /**
     * Table data: each reading in the range, newest first; the Bluetooth page only has soil-sensor devices' readings,
     * and there given times decide the range (its caller clears them when a quick range is chosen).
     */
    private JsonObject tablePage(boolean lanya) {
        Device d = myDevice(s("id"));
        boolean custom = lanya && !(Store.isEmpty(s("starttime")) && Store.isEmpty(s("endtime")));
        List<Reading> in = Store.in(d, Store.range(custom ? "" : s("type"), s("starttime"), s("endtime")));
        List<JsonObject> rows = new ArrayList<>();
        for (int k = in.size() - 1; k >= 0; k--) {
            Reading r = in.get(k);
            if (!lanya || !st.lanyaInfos(d, r).isEmpty())
                rows.add(obj("id", "" + r.time, "createDate", Store.fmt(r.time), "shujuInfoList", st.items(d, r), "infos", st.lanyaInfos(d, r)));
        }
        return page(rows);
    }

    /** Writes the range's readings to a workbook it serves; the link comes to the caller as a type 4 message. */
    private JsonObject export() {
        Device d = myDevice(s("id"));
        List<Reading> in = Store.in(d, Store.range(s("type"), s("starttime"), s("endtime")));
        if (in.isEmpty()) throw new Fail("所选时间段暂无数据");
        String name = d.bianhao + "_" + Store.fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + "_" + st.nextId() + ".xls";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            jxl.WorkbookSettings ws = new jxl.WorkbookSettings();
            ws.setEncoding("UTF-8");
            jxl.write.WritableWorkbook wb = jxl.Workbook.createWorkbook(out, ws);
            jxl.write.WritableSheet sh = wb.createSheet(d.name, 0);
            sh.addCell(new jxl.write.Label(0, 0, "时间"));
            for (int k = 0; k < d.sensors.size(); k++) {
                String u = Store.unit(d.sensors.get(k));
                sh.addCell(new jxl.write.Label(k + 1, 0, d.sensors.get(k).name + (u.isEmpty() ? "" : "(" + u + ")")));
            }
            for (int row = 1; row <= in.size(); row++) {
                Reading r = in.get(row - 1);
                sh.addCell(new jxl.write.Label(0, row, Store.fmt(r.time)));
                for (int k = 0; k < r.v.length; k++) sh.addCell(new jxl.write.Number(k + 1, row, r.v[k]));
            }
            wb.write();
            wb.close();
            st.files.put("/app/download/" + name, out.toByteArray());
        } catch (Exception e) {
            throw new Fail("导出失败：" + e.getMessage());
        }
        Message m = new Message();
        m.id = st.nextId(); m.uid = uid; m.type = "4"; m.shebeiid = d.id; m.shebeiname = d.name; m.title = web + "/download/" + name;
        m.createDate = Store.fmt(System.currentTimeMillis());
        st.messages.add(m);
        return ok("导出成功，下载地址已发送到消息列表");
    }

    // ---------- alarms ----------
    private JsonObject alarmPage() {
        Device d = myDevice(s("id"));
        List<JsonObject> rows = new ArrayList<>();
        for (int k = d.alarms.size() - 1; k >= 0; k--) {
            Alarm a = d.alarms.get(k);
            rows.add(obj("id", d.id + "-" + k, "createDate", Store.fmt(a.time), "fangshi", a.fangshi, "neirong", a.text, "shebeiname", d.name, "bianhao", d.bianhao));
        }
        return page(rows);
    }

    private JsonObject thresholds() {
        JsonArray a = new JsonArray();
        for (Sensor x : myDevice(s("id")).sensors) {
            a.add(put(Store.sensorJson(x), "zuidi", x.zuidi, "zuigao", x.zuigao));
        }
        return res("dataList", a);
    }

    /** The array under k, as objects with string values. */
    private List<Map<String, String>> list(String k) {
        JsonElement e = req.get(k);
        List<Map<String, String>> out = new ArrayList<>();
        if (e != null && e.isJsonArray())
            for (JsonElement x : e.getAsJsonArray()) {
                Map<String, String> m = new HashMap<>();
                x.getAsJsonObject().entrySet().forEach(en -> m.put(en.getKey(), en.getValue().isJsonPrimitive() ? en.getValue().getAsString().trim() : ""));
                out.add(m);
            }
        return out;
    }

    private JsonObject thresholdsUpdate() {
        Device d = myDevice(s("id"));
        if (!"1".equals(st.bindingOf(uid, d.id).sf)) throw new Fail("只有主账号可以操作");
        List<Map<String, String>> info = list("info");
        for (Map<String, String> o : info) { // all checked before any change
            Double lo = Store.dbl(o.get("zuidi")), hi = Store.dbl(o.get("zuigao"));
            if (lo != null && hi != null && lo > hi) throw new Fail("最低值不能大于最高值");
        }
        for (Map<String, String> o : info)
            for (Sensor x : d.sensors)
                if (x.id.equals(o.get("id"))) { x.zuidi = o.getOrDefault("zuidi", ""); x.zuigao = o.getOrDefault("zuigao", ""); }
        if (req.has("lixianisbaojign")) d.lixianisbaojign = "1".equals(s("lixianisbaojign")) ? "1" : "0";
        if (req.has("baojingtongzhi")) d.baojingtongzhi = "1".equals(s("baojingtongzhi")) ? "1" : "0";
        return ok("保存成功");
    }

    // ---------- commands ----------
    private JsonObject commands() {
        JsonArray a = new JsonArray();
        for (Command c : myDevice(s("id")).commands)
            a.add(obj("id", c.id, "name", c.name, "state", c.state, "isdingshi", c.isdingshi, "starttime", c.starttime, "endtime", c.endtime, "chongfutime", c.chongfutime));
        return res("dataList", a);
    }

    /** The command of id on a device the caller may operate. */
    private Command myCommand(String id) {
        for (Device d : st.devices)
            for (Command c : d.commands)
                if (c.id.equals(id) && st.bindingOf(uid, d.id) != null) {
                    if (!"1".equals(st.bindingOf(uid, d.id).iscaozuo)) throw new Fail("您没有操作权限");
                    return c;
                }
        throw new Fail("指令不存在");
    }

    private JsonObject commandsUpdate() {
        Device d = myDevice(s("id"));
        List<Map<String, String>> info = list("info");
        for (Map<String, String> o : info) if (!d.commands.contains(myCommand(o.get("id")))) throw new Fail("指令不存在");
        for (Map<String, String> o : info) {
            Command c = myCommand(o.get("id"));
            c.isdingshi = "1".equals(o.get("isdingshi")) ? "1" : "0";
            c.starttime = o.getOrDefault("starttime", "");
            c.endtime = o.getOrDefault("endtime", "");
            c.chongfutime = o.getOrDefault("chongfutime", "");
        }
        return ok("保存成功");
    }

    /** The stand-in device carries the command out at once: it takes the requested state. */
    private JsonObject toggle() {
        Command c = myCommand(s("id"));
        if (!s("state").equals("1") && !s("state").equals("2")) throw new Fail("状态错误");
        c.state = s("state");
        return ok("指令已下发");
    }

    // ---------- sharing ----------
    private JsonObject ownedPage() {
        List<JsonObject> rows = new ArrayList<>();
        for (Binding b : st.bindings) {
            Device d = st.device(b.shebeiid);
            if (b.uid.equals(uid) && "1".equals(b.sf) && (d.name.contains(s("keyword")) || d.bianhao.contains(s("keyword"))))
                rows.add(obj("id", d.id, "msid", b.msid, "name", d.name, "bianhao", d.bianhao, "typename", d.typename));
        }
        return page(rows);
    }

    private JsonObject subPage() {
        Device d = myDevice(s("id"));
        List<JsonObject> rows = new ArrayList<>();
        for (Binding b : st.bindings) {
            User u = st.user(b.uid);
            if (b.shebeiid.equals(d.id) && "2".equals(b.sf))
                rows.add(obj("msid", b.msid, "uid", u.id, "nickname", u.nickname, "phone", u.phone, "icon", u.icon, "iscaozuo", b.iscaozuo));
        }
        return page(rows);
    }

    private JsonObject subAdd() {
        Binding own = ownBinding(s("msid"));
        User u = st.user(s("uid"));
        if (u == null) throw new Fail("用户不存在");
        if (st.bindingOf(u.id, own.shebeiid) != null) throw new Fail("该用户已绑定此设备");
        bind(u.id, own.shebeiid, "2", "0".equals(s("iscaozuo")) ? "0" : "1");
        return ok("添加成功");
    }

    /** A sub-account binding of a device the caller owns. */
    private Binding subOfMine(String msid) {
        Binding b = st.binding(msid), o = b == null ? null : st.owner(b.shebeiid);
        if (b == null || !"2".equals(b.sf)) throw new Fail("子账号不存在");
        if (o == null || !o.uid.equals(uid)) throw new Fail("只有主账号可以操作");
        return b;
    }

    /** The owner unbinds a sub-account, or a sub-account unbinds itself. */
    private JsonObject subRemove() {
        Binding b = st.binding(s("msid"));
        if (b != null && b.uid.equals(uid) && "1".equals(b.sf)) throw new Fail("主账号不能解绑");
        st.bindings.remove(b != null && b.uid.equals(uid) ? b : subOfMine(s("msid")));
        return ok("解绑成功");
    }

    // ---------- messages ----------
    /** The caller's messages, newest first: applications (type 1 to the owner, 2 to the applicant), alarms (3), exports (4). */
    private List<JsonObject> myMessages() {
        List<JsonObject> all = new ArrayList<>();
        for (Application a : st.applications) {
            Device d = st.device(a.shebeiid);
            Binding o = st.owner(d.id);
            User ap = st.user(a.uid);
            boolean toOwner = o != null && o.uid.equals(uid);
            if (!toOwner && !a.uid.equals(uid)) continue;
            String title = toOwner ? ap.nickname + "申请成为" + d.name + "的子账号" + (Store.isEmpty(a.beizhu) ? "" : "，备注：" + a.beizhu)
                    : "您申请成为" + d.name + "的子账号" + ("1".equals(a.state) ? "，等待主账号审核" : "");
            all.add(obj("id", (toOwner ? "s" : "q") + a.id, "type", toOwner ? "1" : "2", "auditstate", a.state, "title", title,
                    "znickname", ap.nickname, "zphone", ap.phone, "jujuereason", a.jujuereason, "shebeiname", d.name, "createDate", a.createDate));
        }
        for (Binding b : st.bindings) {
            Device d = st.device(b.shebeiid);
            if (b.uid.equals(uid) && "1".equals(d.baojingtongzhi))
                for (int k = 0; k < d.alarms.size(); k++) {
                    Alarm a = d.alarms.get(k);
                    all.add(obj("id", "b" + d.id + "-" + k, "type", "3", "shebeiname", d.name, "shebeiTypename", d.typename,
                            "shebeibianhao", d.bianhao, "baojingfangshi", a.fangshi, "baijingneirong", a.text, "createDate", Store.fmt(a.time)));
                }
        }
        for (Message m : st.messages)
            if (m.uid.equals(uid))
                all.add(obj("id", m.id, "type", m.type, "title", m.title, "shebeiname", m.shebeiname, "createDate", m.createDate));
        all.sort((x, y) -> y.get("createDate").getAsString().compareTo(x.get("createDate").getAsString()));
        return all;
    }

    private JsonObject messagePage() {
        long[] range = Store.range("", s("starttime"), s("endtime"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : myMessages()) {
            long t = Store.parse(m.get("createDate").getAsString(), false);
            StringBuilder text = new StringBuilder();
            for (String k : new String[]{"title", "shebeiname", "shebeibianhao", "znickname", "zphone", "baijingneirong"})
                if (m.has(k)) text.append(m.get(k).getAsString()).append('\n'); // keyword matches any of these
            if (t >= range[0] && t <= range[1] && text.toString().contains(s("keyword"))) rows.add(m);
        }
        return page(rows);
    }

    /** Approving (auditstate 2) makes the applicant a sub-account; 3 rejects with jujuereason. */
    private JsonObject audit() {
        Application a = null;
        for (Application x : st.applications) if (("s" + x.id).equals(s("id"))) a = x;
        Binding o = a == null ? null : st.owner(a.shebeiid);
        if (o == null || !o.uid.equals(uid)) throw new Fail("消息不存在");
        if (!"1".equals(a.state)) throw new Fail("该申请已处理");
        if (!s("auditstate").equals("2") && !s("auditstate").equals("3")) throw new Fail("审核状态错误");
        if (s("auditstate").equals("2") && st.bindingOf(a.uid, a.shebeiid) == null) bind(a.uid, a.shebeiid, "2", "1");
        a.state = s("auditstate");
        a.jujuereason = s("jujuereason");
        return ok("操作成功");
    }

    // ---------- SMS packages ----------
    private JsonObject packages() {
        JsonArray a = new JsonArray();
        for (Pack p : st.packages) a.add(obj("id", p.id, "name", p.name, "title", p.name, "num", p.num, "zsnum", p.zsnum, "price", p.price));
        return res("danciprice", st.settings.danciprice, "dataList", a);
    }

    /** An order for a package or for cishu single messages, to be paid with paytype 1 (WeChat) or 2 (Alipay). */
    private JsonObject order() {
        String money = null, num = null, id = "DX" + Store.fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + st.nextId();
        for (Pack p : st.packages) if (p.id.equals(s("id"))) { money = p.price; num = "" + (Integer.parseInt(p.num) + Integer.parseInt(p.zsnum)); }
        if (money == null) {
            if (!s("cishu").matches("0*[1-9]\\d{0,5}")) throw new Fail("请选择套餐或输入充值次数");
            money = new BigDecimal(st.settings.danciprice).multiply(new BigDecimal(s("cishu"))).setScale(2, RoundingMode.HALF_UP).toPlainString();
            num = "" + Integer.parseInt(s("cishu"));
        }
        JsonObject r = res("orderId", id, "money", money);
        if ("1".equals(s("paytype"))) {
            // appid and partnerid are fixed text, and prepayid is built from the local order id.
            // WeChat Pay's prepay_id comes from its unified order call under the merchant's own
            // app id and merchant number.
            JsonObject pay = obj("appid", "stand-in", "partnerid", "stand-in", "prepayid", "wx" + id, "package", "Sign=WXPay",
                    "noncestr", UUID.randomUUID().toString().substring(0, 8), "timestamp", "" + System.currentTimeMillis() / 1000);
            // The sign is the uppercased MD5 of this JSON text. WeChat Pay signs the ASCII-sorted
            // key=value pairs joined by & with the merchant key appended. The sendReq of
            // WXAPIFactory here never reads sign.
            pay.addProperty("sign", md5(pay.toString()).toUpperCase());
            r.add("payInfo", pay);
        } else if ("2".equals(s("paytype"))) {
            // Alipay's app payment takes a signed order string with app_id, method and the order
            // inside biz_content. This one carries only out_trade_no, total_amount and subject,
            // with no sign and no URL encoding.
            r.addProperty("alipayinfo", "out_trade_no=" + id + "&total_amount=" + money + "&subject=短信充值" + num + "条");
        } else {
            throw new Fail("暂不支持该支付方式");
        }
        return r;
    }

    private JsonObject smsRecords() {
        List<JsonObject> rows = new ArrayList<>();
        for (SmsRecord r : st.smsRecords) {
            Device d = st.device(r.shebeiid);
            if (r.uid.equals(uid))
                rows.add(obj("id", r.id, "phone", st.user(uid).phone, "content", r.content, "neirong", r.content, "num", "1",
                        "shebeiname", d == null ? "" : d.name, "shebeibianhao", d == null ? "" : d.bianhao, "createDate", r.createDate));
        }
        rows.sort((x, y) -> y.get("createDate").getAsString().compareTo(x.get("createDate").getAsString()));
        return page(rows);
    }

    // ---------- AI advisor ----------
    /** Kinds of reading: name pattern, low, high, advice when low, when high. */
    private static final String[][] KINDS = {
            {"温度|TEM", "15", "30", "偏低，宜覆膜保温", "偏高，宜遮阳通风"},
            {"湿度|水分|HUM", "55", "75", "偏干，宜及时少量多次灌溉", "偏湿，宜停灌排水"},
            {"PH", "5.5", "7.5", "偏酸，可施石灰或草木灰", "偏碱，可施有机肥改良"},
            {"电导|EC", "200", "1500", "养分偏低，宜适量追肥", "盐分偏高，宜灌水淋洗、少施化肥"},
            {"^氮$|-N$", "50", "200", "偏低，宜追施氮肥", "偏高，少施氮肥防徒长"},
            {"^磷$|-P$", "15", "60", "偏低，宜补施磷肥", "偏高，暂停施磷"},
            {"^钾$|-K$", "80", "250", "偏低，宜补施钾肥", "偏高，暂停施钾"}};
    /** Soil moisture and temperature ranges by growth stage (names in the app's four languages). */
    private static final String[][] STAGES = {
            {"发芽|germ|sprout|прораст|발아", "65", "80", "20", "30"},
            {"幼苗|seedl|рассад|묘", "60", "75", "18", "28"},
            {"结果|fruit|плод|결실|열매", "60", "80", "18", "28"}};

    /** aiinfo: the question from the request and the readings; hfinfo: advice worked out from those readings and the stage. */
    private JsonObject sendAi() {
        String crop = s("zhongzhizuowu"), stage = s("shengzhangqi"), env = s("huanjingcanshu"), dev = "蓝牙土壤检测仪";
        Map<String, Double> vals = new LinkedHashMap<>();
        Map<String, String> units = new HashMap<>();
        if ("1".equals(s("type"))) { // a local Bluetooth sensor: the readings come in the request
            Matcher m = Pattern.compile("([^:\\s]+):\\s*(-?\\d+(?:\\.\\d+)?)").matcher(env);
            while (m.find()) vals.put(m.group(1), Double.valueOf(m.group(2)));
        } else { // a server device: its reading at the chosen time
            Device d = myDevice(s("shebeiId"));
            dev = d.name + "（" + d.bianhao + "）";
            Reading use = st.latest(d);
            for (Reading r : d.recs) if (r.time <= Store.parse(s("time"), true)) use = r;
            StringBuilder sb = new StringBuilder();
            for (int k = 0; use != null && k < d.sensors.size(); k++) {
                Sensor x = d.sensors.get(k);
                vals.put(x.name, use.v[k]);
                units.put(x.name, Store.unit(x));
                sb.append(x.name).append(":").append(Store.num(use.v[k])).append(Store.unit(x)).append("  ");
            }
            if (use != null) env = sb.toString().trim() + "（" + Store.fmt(use.time) + "）";
        }
        String aiinfo = "设备：" + dev + "\n时间：" + s("time") + "\n种植作物：" + crop + "\n生长期：" + stage + "\n环境参数：" + env
                + "\n请根据以上数据给出" + crop + "在" + stage + "的种植管理建议。";
        return res("aiinfo", aiinfo, "hfinfo", advice(crop, stage, vals, units));
    }

    static String advice(String crop, String stage, Map<String, Double> vals, Map<String, String> units) {
        String[] st = {"", "55", "75", "15", "30"};
        for (String[] x : STAGES) if (Pattern.compile(x[0]).matcher(stage.toLowerCase()).find()) st = x;
        StringBuilder sb = new StringBuilder("针对" + crop + "（" + stage + "）的管理建议：\n");
        int n = 0, bad = 0;
        for (Map.Entry<String, Double> e : vals.entrySet())
            for (String[] kind : KINDS) {
                if (!Pattern.compile(kind[0]).matcher(e.getKey().toUpperCase()).find()) continue;
                double lo = Double.parseDouble(kind[1]), hi = Double.parseDouble(kind[2]), v = e.getValue();
                if (kind == KINDS[0]) { lo = Double.parseDouble(st[3]); hi = Double.parseDouble(st[4]); }
                if (kind == KINDS[1] && !e.getKey().contains("空气")) { lo = Double.parseDouble(st[1]); hi = Double.parseDouble(st[2]); }
                String u = units.getOrDefault(e.getKey(), "");
                if (v < lo || v > hi) bad++;
                sb.append(++n).append(". ").append(e.getKey()).append(" ").append(Store.num(v)).append(u).append("（适宜 ").append(Store.num(lo))
                        .append("~").append(Store.num(hi)).append(u).append("）：").append(v < lo ? kind[3] : v > hi ? kind[4] : "适宜").append("。\n");
                break;
            }
        if (n == 0) return sb.append("未获取到环境参数，请确认设备在线后再试。").toString();
        return sb.append(bad == 0 ? "综合：环境适宜，保持现有管理即可。" : "综合：" + bad + "项超出适宜范围，请按建议调整。").toString();
    }
}
