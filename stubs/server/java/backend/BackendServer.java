// Stand-in for the app maker's server (not the real one): a small HTTP server on 127.0.0.1 answering the app's
// /app/api paths from in-memory state (Store, loaded from stubs/server/data.json); it serves uploaded pictures,
// exported workbooks and the agreement pages, and plays the SMS gateway by logging the codes it sends.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class BackendServer {
    private static HttpServer server;
    private static Store store;
    private static int port;
    /** Paths answered without a token. */
    private static final List<String> OPEN = Arrays.asList("sendSms", "v1/register", "v1/login", "v1/forgetPassword", "canshuset", "uploadFiles");

    /** Port from args[0], else the system property zniot.port, else 18080. */
    public static void main(String[] args) {
        start(Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("zniot.port", "18080")));
    }

    /** Starts the server once per JVM; later calls do nothing. */
    public static synchronized void start(int port) {
        if (server != null) return;
        store = Store.load();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("backend stand-in: port " + port, e);
        }
        BackendServer.port = server.getAddress().getPort();
        server.createContext("/", BackendServer::handle);
        server.start();
        System.out.println("[backend] stand-in server on " + base());
    }

    // ---------- hooks for tests ----------
    /** The last SMS code the "gateway" sent to this phone, or null. */
    public static synchronized String lastSmsCode(String phone) { return store.smsCodes.get(phone); }

    /** Logs a user in as v1/login does and returns the token (null if no such phone). */
    public static synchronized String issueToken(String phone) {
        Store.User u = store.userByPhone(phone);
        if (u == null) return null;
        String t = UUID.randomUUID().toString().replace("-", "");
        store.tokens.put(t, u.id);
        return t;
    }

    /** Drops all changes: the state is loaded again from the data file. */
    public static synchronized void reset() { store = Store.load(); }

    /** What the app's zniot.base should be, e.g. http://127.0.0.1:18080/app. */
    public static synchronized String base() { return "http://127.0.0.1:" + port + "/app"; }

    // ---------- HTTP ----------
    private static void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
            JsonObject q = new JsonObject();
            form(ex.getRequestURI().getRawQuery(), q);
            synchronized (BackendServer.class) {
                if (path.startsWith("/app/api/")) {
                    JsonObject r = api(ex, path.substring(9), body, q, "http://" + (host == null ? "127.0.0.1:" + port : host) + "/app");
                    send(ex, r == null ? 404 : 200, "application/json", (r == null ? Store.obj("code", 0, "msg", "接口不存在") : r).toString());
                } else if (path.equals("/app/display/agreementHtml") && q.has("id") && store.agreements.containsKey(q.get("id").getAsString())) {
                    String t = store.agreements.get(q.get("id").getAsString());
                    send(ex, 200, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h3>" + t
                            + "</h3><p>本页为《" + t + "》。使用本平台即表示您已阅读并同意其全部内容。如有疑问，请联系客服。</p></body></html>");
                } else if (store.files.containsKey(path)) {
                    ex.getResponseHeaders().set("Content-Type", path.endsWith(".xls") ? "application/vnd.ms-excel" : path.endsWith(".png") ? "image/png" : "image/jpeg");
                    ex.sendResponseHeaders(200, store.files.get(path).length);
                    try (OutputStream os = ex.getResponseBody()) { os.write(store.files.get(path)); }
                } else {
                    send(ex, 404, "text/plain", "not found");
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** The reply of an API path, or null if there is no such path. The token comes in the header "token". */
    private static JsonObject api(HttpExchange ex, String path, byte[] body, JsonObject req, String web) {
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        List<byte[][]> files = new ArrayList<>();
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (ct.contains("multipart/form-data")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").trim(), files);
        else if (text.startsWith("{")) JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> req.add(e.getKey(), e.getValue()));
        else form(text, req);
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null && req.has("token")) token = req.get("token").getAsString();
        String uid = store.tokens.get(String.valueOf(token));
        if ((uid == null || store.user(uid) == null) && !OPEN.contains(path)) return Store.obj("code", -1, "msg", "请先登录");
        try {
            return path.equals("uploadFiles") ? upload(files, web) : new Api(store, req, uid, web).call(path);
        } catch (Api.Fail f) {
            return Store.obj("code", 0, "msg", f.getMessage());
        }
    }

    /** Keeps each uploaded picture and answers the addresses it is served under. */
    private static JsonObject upload(List<byte[][]> files, String web) {
        if (files.isEmpty()) throw new Api.Fail("请选择图片");
        JsonArray urls = new JsonArray();
        for (byte[][] f : files) {
            String fn = new String(f[0], StandardCharsets.UTF_8).toLowerCase();
            String p = "/upload/" + store.nextId() + (fn.endsWith(".png") ? ".png" : ".jpg");
            store.files.put("/app" + p, f[1]);
            urls.add(web + p);
        }
        return Api.res("urls", urls);
    }

    /** The file parts of a multipart body, each as {filename, bytes}. */
    private static void multipart(byte[] body, String boundary, List<byte[][]> files) {
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] all = new byte[body.length + 2]; // so the first delimiter also starts with CRLF
        all[0] = '\r'; all[1] = '\n';
        System.arraycopy(body, 0, all, 2, body.length);
        for (int pos = indexOf(all, delim, 0), next; pos >= 0; pos = next) {
            int head = pos + delim.length, data = indexOf(all, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), head);
            next = indexOf(all, delim, head);
            if (data < 0 || next < 0) break;
            String h = new String(all, head, data - head, StandardCharsets.UTF_8);
            int fn = h.indexOf("filename=\"");
            if (fn >= 0) files.add(new byte[][]{h.substring(fn + 10, h.indexOf('"', fn + 10)).getBytes(StandardCharsets.UTF_8), Arrays.copyOfRange(all, data + 4, next)});
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void form(String text, JsonObject into) {
        for (String kv : text == null || text.isEmpty() ? new String[0] : text.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) into.addProperty(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(b); }
    }
}
