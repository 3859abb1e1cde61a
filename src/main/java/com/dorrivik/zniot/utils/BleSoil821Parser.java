/*
 * Turns soil-sensor Bluetooth notifications into one JSON text with a "SOIL-821" object whose
 * fields hold "value,unit" strings. Text payloads go through extractJsonFromBytes, which keeps a
 * brace-delimited slice only if tryParseBean accepts it. Binary payloads go through
 * tryParseLatestSoilFrame, then tryBuildJsonFromBinary, which picks a short, medium or long
 * decoder by length, and all three decoders end in buildJson. The methods are static and share no
 * state: concat joins received chunks, isIgnorablePacket filters packets out, and splitValueUnit
 * splits a field back into value and unit.
 */
package com.dorrivik.zniot.utils;

import com.google.gson.Gson;
import com.dorrivik.zniot.bean.LanyaBean;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

public class BleSoil821Parser {

    public static String extractDeviceId(String serviceName, String mac) {
        if (!StringUtil.isEmpty(serviceName)) {
            // The length check keeps a bare "GT-" as the ID, while "GT-A1" gives "A1"; a MAC
            // "AA:BB:CC" gives "AABBCC".
            if (serviceName.startsWith("GT-") && serviceName.length() > 3) {
                return serviceName.substring(3);
            }
            return serviceName;
        }
        if (!StringUtil.isEmpty(mac)) {
            return mac.replace(":", "");
        }
        // An empty ID makes tryBuildJsonFromBinary return null.
        return "";
    }

    public static String extractJsonFromBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return null;
        int start = -1;
        int end = -1;
        for (int i = 0; i < bytes.length; i++) {
            // The slice runs from the first '{' to the last '}', so text before and after the
            // object, or between two objects, is included or dropped accordingly.
            if (bytes[i] == '{' && start < 0) start = i;
            if (bytes[i] == '}') end = i;
        }
        if (start >= 0 && end > start) {
            // All spaces are removed, including any inside quoted values, before the text is
            // checked with tryParseBean.
            String jsonStr = new String(bytes, start, end - start + 1, StandardCharsets.UTF_8)
                    .replaceAll("\n", "")
                    .replaceAll(" ", "")
                    .replaceAll("\t", "")
                    .replaceAll("\0", "")
                    .replaceAll("\r", "");
            if (tryParseBean(jsonStr) != null) return jsonStr;
        }
        return null;
    }

    public static boolean isIgnorablePacket(byte[] bytes) {
        if (bytes == null || bytes.length == 0) return true;
        int first = bytes[0] & 0xFF;
        // Because && binds tighter than ||, a 0xFE head is ignored at any length, but a 0x8F head
        // is ignored only in packets of 6 bytes or fewer.
        if (first == 0xFE || first == 0x8F && bytes.length <= 6) {
            return true;
        }
        return false;
    }

    /**
     * Scans for frames starting with 0x88 and returns the JSON of the last, longest
     * decodable one; falls back to decoding the whole buffer.
     */
    public static String tryParseLatestSoilFrame(byte[] data, String serviceName, String mac) {
        if (data == null || data.length < 7) return null;
        String best = null;
        int bestLength = 0;
        for (int i = 0; i < data.length; i++) {
            if ((data[i] & 0xFF) != 0x88) continue;
            int remaining = data.length - i;
            // Every later position has even fewer bytes left, so the scan can stop.
            if (remaining < 7) break;

            int frameLength;
            // With 30 bytes and 0x88 at offsets 0 and 15, the first gives a 20-byte frame and the
            // second a 15-byte one, so the frame from offset 0 is kept.
            if (remaining >= 20) frameLength = 20;
            else if (remaining >= 10) frameLength = remaining;
            else frameLength = 7;

            byte[] frame = new byte[frameLength];
            System.arraycopy(data, i, frame, 0, frameLength);
            String json = tryBuildJsonFromBinary(frame, serviceName, mac);
            // The >= lets a later frame of equal length replace an earlier one.
            if (json != null && frameLength >= bestLength) {
                best = json;
                bestLength = frameLength;
            }
        }
        return best != null ? best : tryBuildJsonFromBinary(data, serviceName, mac);
    }

    public static String tryBuildJsonFromBinary(byte[] data, String serviceName, String mac) {
        if (data == null || data.length < 7) return null;
        int head = data[0] & 0xFF;
        if (head != 0x88) return null;

        String id = extractDeviceId(serviceName, mac);
        // Decoding needs an ID from the name or the MAC, or no JSON is built.
        if (StringUtil.isEmpty(id)) return null;
        if (data.length >= 20) return buildJsonFromLongPacket(data, id);
        if (data.length >= 10) return buildJsonFromMediumPacket(data, id);
        return buildJsonFromShortPacket(data, id);
    }

    private static int readInt16Le(byte[] data, int offset) {
        // Returns 0 when the second byte would be past the end; bytes C6 09 give 0x09C6 = 2502.
        if (data == null || offset + 1 >= data.length) return 0;
        int low = data[offset] & 0xFF;
        int high = data[offset + 1] & 0xFF;
        return high << 8 | low;
    }

    /**
     * Bit 15 is read as a sign; the magnitude is scaled and the sign put back, so sub-zero soil
     * stays negative. 0xFF38 gives -200, then -20.0; 2534 gives 25.34; 99 stays 99.
     */
    private static double decodeTemperature(int raw) {
        // A 16-bit two's-complement conversion; the short packet passes one byte, so bit 15 is
        // clear there and 150 becomes 15.0.
        int value = (raw & 0x8000) != 0 ? raw - 65536 : raw;
        int sign = value < 0 ? -1 : 1;
        value = Math.abs(value);
        if (value >= 1000) return sign * value / 100.0;
        if (value >= 100) return sign * value / 10.0;
        return sign * value;
    }

    private static double decodeHumidity(int raw) {
        // Callers pass non-negative values, so 655 becomes 65.5 and 45 stays 45.
        int value = Math.abs(raw);
        if (value > 1000) return value / 10.0;
        if (value > 100) return value / 10.0;
        return value;
    }

    private static String formatSensorValue(double value) {
        // Values within 0.01 of a whole number print without decimals: 20.004 gives "20", while
        // 25.34 gives "25.3".
        if (Math.abs(value - Math.rint(value)) < 0.01) {
            return String.format(Locale.US, "%d", (long) Math.rint(value));
        }
        return String.format(Locale.US, "%.1f", value);
    }

    private static String buildJsonFromShortPacket(byte[] data, String id) {
        // Byte 5 is temperature and byte 6 humidity; EC is read from bytes 7–8 only when there are
        // 9 bytes, and battery is fixed at 100.
        double temp = data.length > 5 ? decodeTemperature(data[5] & 0xFF) : 0;
        double hum = data.length > 6 ? decodeHumidity(data[6] & 0xFF) : 0;
        int ec = data.length > 8 ? readInt16Le(data, 7) : 0;
        return buildJson(id, temp, hum, ec, 0, 0, 0, 0, 0, 100);
    }

    private static String buildJsonFromMediumPacket(byte[] data, String id) {
        double temp = decodeTemperature(readInt16Le(data, 1));
        int humRaw = data.length > 7 ? (data[7] & 0xFF) : readInt16Le(data, 3);
        double hum = decodeHumidity(humRaw);
        // With exactly 10 bytes, pH, N, P and K stay 0 and battery defaults to 100.
        int ec = data.length > 9 ? readInt16Le(data, 8) : 0;
        int ph = data.length > 10 ? (data[10] & 0xFF) : 0;
        int n = data.length > 11 ? (data[11] & 0xFF) : 0;
        int p = data.length > 12 ? (data[12] & 0xFF) : 0;
        int k = data.length > 13 ? (data[13] & 0xFF) : 0;
        int bat = data.length > 14 ? (data[14] & 0xFF) : 100;
        return buildJson(id, temp, hum, ec, ph, n, p, k, 0, bat);
    }

    private static String buildJsonFromLongPacket(byte[] data, String id) {
        // Temperature is the little-endian value at bytes 1–2 and humidity is the single byte 7.
        double temp = decodeTemperature(readInt16Le(data, 1));
        double hum = data.length > 7 ? decodeHumidity(data[7] & 0xFF) : 0;
        int ec = data.length > 9 ? readInt16Le(data, 8) : 0;
        int ph = data.length > 10 ? (data[10] & 0xFF) : 0;
        int n = data.length > 11 ? (data[11] & 0xFF) : 0;
        int p = data.length > 12 ? (data[12] & 0xFF) : 0;
        int k = data.length > 13 ? (data[13] & 0xFF) : 0;
        int bat = data.length > 14 ? (data[14] & 0xFF) : 100;
        return buildJson(id, temp, hum, ec, ph, n, p, k, 0, bat);
    }

    private static String buildJson(String id, double temp, double hum, int ec, int ph,
                                    int n, int p, int k, int inpp, int bat) {
        // Every caller passes 0 for inpp, and %% prints a literal percent sign after the humidity
        // and battery values.
        return String.format(Locale.US,
                "{\"SOIL-821\":{\"ID\":\"%s\",\"SOIL-TEM\":\"%s,℃\",\"SOIL-HUM\":\"%s,%%\",\"SOIL-EC\":\"%d,µS/cm\",\"SOIL-PH\":\"%d,pH\",\"SOIL-N\":\"%d,mg/kg\",\"SOIL-P\":\"%d,mg/kg\",\"SOIL-K\":\"%d,mg/kg\",\"SOIL-INPP\":\"%d,mg/kg\",\"SOIL-BAT\":\"%d,%%\"}}",
                id, formatSensorValue(temp), formatSensorValue(hum), ec, ph, n, p, k, inpp, bat);
    }

    public static String[] splitValueUnit(String value) {
        if (StringUtil.isEmpty(value)) return new String[]{"0", ""};
        int comma = value.indexOf(',');
        if (comma < 0) return new String[]{value, ""};
        // Splits at the first comma: "25.3,℃" gives ["25.3", "℃"], "5," gives ["5", ""], and "12"
        // gives ["12", ""].
        return new String[]{value.substring(0, comma), comma + 1 < value.length() ? value.substring(comma + 1) : ""};
    }

    public static LanyaBean tryParseBean(String jsonStr) {
        if (StringUtil.isEmpty(jsonStr)) return null;
        try {
            LanyaBean bean = new Gson().fromJson(jsonStr, LanyaBean.class);
            // Only an object whose soil821 field is present with a non-empty id counts as a valid
            // result.
            if (bean == null || bean.soil821 == null || StringUtil.isEmpty(bean.soil821.id)) {
                return null;
            }
            return bean;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] concat(byte[] first, byte[] second) {
        // When one side is empty, the other array itself is returned rather than a copy; two nulls
        // give a new empty array.
        if (first == null || first.length == 0) return second == null ? new byte[0] : second;
        if (second == null || second.length == 0) return first;
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }
}
