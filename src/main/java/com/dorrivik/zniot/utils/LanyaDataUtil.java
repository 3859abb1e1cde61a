/*
 * Turns one soil sensor reading into eight display cells, plus a battery text. The Context
 * overload fetches the labels for the current language and delegates to the varargs overload. That
 * overload pairs each raw field with its label, splits it into value and unit with
 * BleSoil821Parser.splitValueUnit, and points its icon at a mipmap resource by name.
 */
package com.dorrivik.zniot.utils;

import android.content.Context;

import com.dorrivik.zniot.R;
import com.dorrivik.zniot.bean.LanyaBean;
import com.dorrivik.zniot.bean.ShujuInfoList;

import java.util.ArrayList;
import java.util.List;

/** 蓝牙土壤检测仪读数转成显示用的八个格子 */
public class LanyaDataUtil {

    /** 各格子的图标（mipmap 名），顺序：温度、湿度、电导率、PH、氮、磷、钾、肥力 */
    private static final String[] ICONS = {"ic_soil_tem", "ic_soil_hum", "ic_soil_ec", "ic_soil_ph",
            "ic_soil_n", "ic_soil_p", "ic_soil_k", "ic_soil_inpp"};

    /** 名称取当前语言的字符串 */
    public static List<ShujuInfoList> buildSensorList(Context context, LanyaBean bean) {
        return buildSensorList(context.getPackageName(), bean,
                context.getString(R.string.温度), context.getString(R.string.湿度),
                context.getString(R.string.电导率), context.getString(R.string.PH),
                context.getString(R.string.氮), context.getString(R.string.磷),
                context.getString(R.string.钾), context.getString(R.string.肥力));
    }

    /** labels 按上面的顺序给出；数值与单位由 "值,单位" 拆开 */
    public static List<ShujuInfoList> buildSensorList(String packageName, LanyaBean bean, String... labels) {
        // bean and bean.soil821 must both be non-null; neither is checked.
        LanyaBean.SOIL821DTO d = bean.soil821;
        // This order must match ICONS and the label order, because index i links all three.
        String[] values = {d.soiltem, d.soilhum, d.soilec, d.soilph, d.soiln, d.soilp, d.soilk, d.soilinpp};
        List<ShujuInfoList> list = new ArrayList<>();
        for (int i = 0; i < values.length; i++) {
            String[] valueUnit = BleSoil821Parser.splitValueUnit(values[i]);
            ShujuInfoList item = new ShujuInfoList();
            // A missing label gives an empty name, so fewer than eight labels is accepted. The
            // loop runs over values, so extra labels are ignored.
            item.name = i < labels.length ? labels[i] : "";
            item.value = valueUnit[0];
            item.danwei = valueUnit[1];
            item.icon = "android.resource://" + packageName + "/mipmap/" + ICONS[i];
            list.add(item);
        }
        return list;
    }

    /** 电量文字，如 "85%" */
    public static String getBatteryText(String soilbat) {
        // The two parts from splitValueUnit are joined with no separator between them.
        String[] valueUnit = BleSoil821Parser.splitValueUnit(soilbat);
        return valueUnit[0] + valueUnit[1];
    }
}
