/*
 * Reads a QR code from an image file on disk and returns its text. The file is decoded twice:
 * first for its size only, then downsampled by a power of two so a large photo is not loaded in
 * full. The pixels go to ZXing with the harder search and UTF-8 text turned on. Every read or
 * decode failure ends as null.
 */
package com.dorrivik.zniot.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/** 从图片文件识别二维码（耗时，需在子线程调用） */
public class QRCodeParseUtils {

    /** 图片最长边缩到约这个像素数以内 */
    private static final int MAX_SIDE = 800;

    /** 返回码中的文字；读不出图片或没有码时返回 null */
    public static String syncDecodeQRCode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) sample *= 2;
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(path, options);
        // Null when the file cannot be opened or its bytes are not an image BitmapFactory can
        // decode.
        if (bitmap == null) return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
            return new MultiFormatReader().decode(binary, hints).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens a fresh stream on every call, so the size pass and the pixel pass each read the file
     * from the start. The stream is closed on both paths.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
