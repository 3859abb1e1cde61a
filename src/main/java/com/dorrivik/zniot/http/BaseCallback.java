/*
 * Defines the stages that OkHttpHelper drives: onBeforeRequest, then onFailure, or onResponse
 * followed by onSuccess or onError.
 */
package com.dorrivik.zniot.http;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;

/** 请求回调，T 为应答解析成的类型；全部在主线程调用 */
public abstract class BaseCallback<T> {

    /** 从子类声明的泛型参数取得应答类型 */
    Type mType;

    public BaseCallback() {
        // Only the direct superclass is read. new SpotsCallBack<WechatPayBean>(ctx){...} gives
        // WechatPayBean, while a raw subclass gives Object.
        Type superclass = getClass().getGenericSuperclass();
        mType = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : Object.class;
    }

    public abstract void onBeforeRequest(Request request);

    /** 没有应答（网络错误、超时） */
    public abstract void onFailure(Request request, Exception e);

    /** 收到应答，先于 onSuccess / onError */
    public abstract void onResponse(Response response);

    /** code 为 "1" */
    public abstract void onSuccess(Response response, T t);

    /**
     * code is either the HTTP status or the server's numeric code. e is null when the server
     * answered with a non-success code.
     */
    public abstract void onError(Response response, int code, Exception e);
}
