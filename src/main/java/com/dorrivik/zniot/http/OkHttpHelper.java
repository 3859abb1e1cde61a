/*
 * Sends requests through one shared OkHttpClient and turns each reply into callback stages on the
 * main thread. request adds the saved token header, announces the request and enqueues it. The
 * OkHttp worker reads and closes the body, then posts the result: HTTP failures go to onError,
 * good bodies to handleReply, which picks onSuccess or onError from the code field.
 */
package com.dorrivik.zniot.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorrivik.zniot.utils.SharePrefUtil;
import com.dorrivik.zniot.utils.StringUtil;
import com.dorrivik.zniot.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接口请求：参数以 JSON 提交，请求头 token 为登录保存的 appToken；
 * 应答 code 为 "1" 时成功，否则提示服务端的 msg。回调都在主线程。
 */
public class OkHttpHelper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpHelper instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) instance = new OkHttpHelper();
        return instance;
    }

    public <T> void post_json(Context context, String url, Map<String, Object> params, BaseCallback<T> callback) {
        RequestBody body = RequestBody.create(JSON, gson.toJson(params));
        request(context, new Request.Builder().url(url).post(body), callback);
    }

    /** 上传一个文件（表单字段 file），应答的 urls 为文件地址 */
    public <T> void upload_file(Context context, String url, File file, BaseCallback<T> callback) {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        request(context, new Request.Builder().url(url).post(body), callback);
    }

    private <T> void request(Context context, Request.Builder builder, final BaseCallback<T> callback) {
        // Without a saved token, the header is sent as an empty string rather than left out.
        final Request request = builder.header("token", SharePrefUtil.getString(context, "appToken", "")).build();
        // Posted before enqueue, and handler messages run in order, so onBeforeRequest always runs
        // before any reply stage that is posted later.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onBeforeRequest(request);
            }
        });
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                String text = null;
                IOException readError = null;
                // The body can be read only once. It is read here on the OkHttp thread, then
                // closed in finally so the connection is released even if reading fails.
                try {
                    text = response.body().string();
                } catch (IOException e) {
                    readError = e;
                } finally {
                    response.close();
                }
                final String json = text;
                final IOException error = readError;
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        // onResponse runs first for every reply, letting SpotsCallBack hide its
                        // dialog before success or error handling.
                        callback.onResponse(response);
                        // A read failure, or a status outside 200–299, goes straight to onError
                        // with the HTTP status, and the body is not parsed.
                        if (error != null || !response.isSuccessful()) {
                            callback.onError(response, response.code(), error);
                            return;
                        }
                        handleReply(response, json, callback);
                    }
                });
            }
        });
    }

    private <T> void handleReply(Response response, String json, BaseCallback<T> callback) {
        String code;
        String msg;
        T result;
        try {
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            code = text(obj.get("code"));
            msg = text(obj.get("msg"));
            // The whole reply object, not a data field, maps onto T, so T declares the top-level
            // keys such as payInfo.
            result = gson.fromJson(obj, callback.mType);
        } catch (Exception e) {
            callback.onError(response, response.code(), e);
            return;
        }
        // Both the string "1" and the number 1 match, because getAsString renders 1 as "1"; 1.0
        // would read "1.0" and fail.
        if ("1".equals(code)) {
            callback.onSuccess(response, result);
        } else {
            if (!StringUtil.isEmpty(msg)) ToastUtil.show(msg);
            int errorCode;
            // A missing or non-numeric code falls back to the HTTP status, so a 200 reply with no
            // code field reports 200.
            try {
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                errorCode = response.code();
            }
            callback.onError(response, errorCode, null);
        }
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private void runOnMain(Runnable r) {
        // Runs inline when already on the main thread; otherwise it queues the task on the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else handler.post(r);
    }
}
