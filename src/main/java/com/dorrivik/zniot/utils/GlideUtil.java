/*
 * Loads avatar images with Glide into a given ImageView. The same default picture is used while
 * loading and on failure.
 */
package com.dorrivik.zniot.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorrivik.zniot.R;

public class GlideUtil {

    /** 头像，加载中和失败时显示默认图 */
    public static void setHeadImag(Context context, String url, ImageView imageView) {
        // Glide.with(context) ties the load to that context's lifecycle.
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.ic_default).error(R.mipmap.ic_default))
                .into(imageView);
    }
}
