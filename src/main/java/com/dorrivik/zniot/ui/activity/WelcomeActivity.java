/*
 * Runs at launch without showing a layout: it maps the saved "language" preference to a locale,
 * makes that the JVM default and writes it into both the application and activity resource
 * configurations, then starts MainActivity and finishes itself so back does not return here.
 */
package com.dorrivik.zniot.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.dorrivik.zniot.utils.SharePrefUtil;

import java.util.Locale;

/** 启动页：应用保存的语言后进入主界面 */
public class WelcomeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale locale;
        // A missing preference reads as "zh", and any value other than "ko", "ru" or "en" also
        // falls through to zh_CN.
        switch (SharePrefUtil.getString(this, "language", "zh")) {
            case "ko":
                locale = new Locale("ko", "KR");
                break;
            case "ru":
                locale = new Locale("ru", "RU");
                break;
            case "en":
                locale = new Locale("en", "US");
                break;
            default:
                locale = new Locale("zh", "CN");
                break;
        }
        Locale.setDefault(locale);
        // 应用和本页的资源都换成所选语言，之后打开的页面跟随
        for (Resources res : new Resources[]{getApplicationContext().getResources(), getResources()}) {
            Configuration config = new Configuration(res.getConfiguration());
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
