/*
 * Feeds byte frames and text packets to BleSoil821Parser and checks the SOIL-821 JSON it builds by
 * reading it back through tryParseBean. Covers binary frames of 20, 10 and 7 bytes, choosing one
 * frame from a concatenated buffer, and JSON embedded in text. It also checks which packets are
 * ignored and the helpers that split "value,unit" strings and derive a device id from a name or
 * MAC.
 */
package com.dorrivik.zniot.utils;

import static org.junit.Assert.*;

import com.dorrivik.zniot.bean.LanyaBean;

import org.junit.Test;

/** The SOIL-821 frames a sensor notifies, turned into the JSON the app stores. */
public class BleSoil821ParserTest {

    /**
     * Takes ints so values above 127 can be written plainly; the cast keeps the low 8 bits, e.g.
     * 0xE6 becomes -26.
     */
    private static byte[] bytes(int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
        return b;
    }

    private static LanyaBean.SOIL821DTO parse(String json) {
        LanyaBean bean = BleSoil821Parser.tryParseBean(json);
        // A null bean fails with the JSON itself as the message.
        assertNotNull(json, bean);
        return bean.soil821;
    }

    @Test
    public void longFrameCarriesEveryReading() {
        // 0x88, temp 2534 LE, 4 bytes, hum 0x2D, EC 1200 LE, pH 7, N 30, P 40, K 50, bat 88, padding
        byte[] f = bytes(0x88, 0xE6, 0x09, 0, 0, 0, 0, 0x2D, 0xB0, 0x04, 7, 30, 40, 50, 88, 0, 0, 0, 0, 0);
        LanyaBean.SOIL821DTO s = parse(BleSoil821Parser.tryBuildJsonFromBinary(f, "GT-A1", "AA:BB"));
        // The name "GT-A1" yields id "A1" even though a MAC is also given.
        assertEquals("A1", s.id);
        assertEquals("25.3,℃", s.soiltem);
        assertEquals("45,%", s.soilhum);
        assertEquals("1200,µS/cm", s.soilec);
        assertEquals("7,pH", s.soilph);
        assertEquals("30,mg/kg", s.soiln);
        assertEquals("40,mg/kg", s.soilp);
        assertEquals("50,mg/kg", s.soilk);
        assertEquals("0,mg/kg", s.soilinpp);
        assertEquals("88,%", s.soilbat);
    }

    @Test
    public void mediumAndShortFrames() {
        // 10 bytes: temperature 0xFF38 is -200 -> -20 (below zero), humidity 200 -> 20, battery defaults to 100
        byte[] m = bytes(0x88, 0x38, 0xFF, 0, 0, 0, 0, 0xC8, 0x10, 0x00);
        // With no name, the id is the MAC with its colons removed: "AA:BB:CC" -> "AABBCC".
        LanyaBean.SOIL821DTO s = parse(BleSoil821Parser.tryBuildJsonFromBinary(m, null, "AA:BB:CC"));
        assertEquals("AABBCC", s.id);
        assertEquals("-20,℃", s.soiltem);
        assertEquals("20,%", s.soilhum);
        assertEquals("100,%", s.soilbat);
        // 7 bytes: one-byte temperature and humidity, no EC
        byte[] sh = bytes(0x88, 0, 0, 0, 0, 99, 150);
        s = parse(BleSoil821Parser.tryBuildJsonFromBinary(sh, "X9", null));
        assertEquals("X9", s.id);
        // The assertions show the one-byte temperature kept as 99 while the humidity byte 150 is
        // divided by ten to 15.
        assertEquals("99,℃", s.soiltem);
        assertEquals("15,%", s.soilhum);
        assertEquals("0,µS/cm", s.soilec);
        // wrong head, too short, or no id
        assertNull(BleSoil821Parser.tryBuildJsonFromBinary(bytes(0x87, 0, 0, 0, 0, 1, 1), "X", null));
        // Six bytes are too short for a frame and give null.
        assertNull(BleSoil821Parser.tryBuildJsonFromBinary(bytes(0x88, 0, 0, 0, 0, 1), "X", null));
        // An empty name and MAC leave no id, which also gives null.
        assertNull(BleSoil821Parser.tryBuildJsonFromBinary(sh, "", ""));
    }

    @Test
    public void latestFrameWinsInABuffer() {
        // two 20-byte frames: the later one of the same length wins
        byte[] first = new byte[20], second = new byte[20];
        // The two frames differ only in byte 1, so the temperature shows which one was used.
        first[0] = second[0] = (byte) 0x88;
        first[1] = 10;
        second[1] = 33;
        String json = BleSoil821Parser.tryParseLatestSoilFrame(BleSoil821Parser.concat(first, second), "GT-B2", null);
        assertEquals("33,℃", parse(json).soiltem);
        assertEquals("B2", parse(json).id);
        // a 7-byte frame after a longer span loses to the longer one
        byte[] tail = BleSoil821Parser.concat(new byte[]{(byte) 0x88, 12, 0, 0, 0, 0, 0, 0, 0}, new byte[]{(byte) 0x88, 0, 0, 0, 0, 40, 0});
        assertEquals("12,℃", parse(BleSoil821Parser.tryParseLatestSoilFrame(tail, "C3", null)).soiltem);
    }

    @Test
    public void jsonInTextAndIgnorablePackets() {
        // Leading junk, a newline inside the object and a trailing NUL byte do not stop the JSON
        // from being found.
        byte[] text = "xx{\"SOIL-821\":{\"ID\":\"A1\",\n \"SOIL-TEM\":\"21.5,℃\"}}\0".getBytes(java.nio.charset.StandardCharsets.UTF_8);
        assertEquals("21.5,℃", parse(BleSoil821Parser.extractJsonFromBytes(text)).soiltem);
        // An empty ID gives null, as does an object with no closing brace.
        assertNull(BleSoil821Parser.extractJsonFromBytes("{\"SOIL-821\":{\"ID\":\"\"}}".getBytes()));
        assertNull(BleSoil821Parser.extractJsonFromBytes("{\"a\":1".getBytes()));
        // A 0x8F packet is ignorable at 6 bytes but not at 7; an empty packet is ignorable, a lone
        // 0x88 is not.
        assertTrue(BleSoil821Parser.isIgnorablePacket(bytes(0xFE, 1, 2, 3, 4, 5, 6, 7)));
        assertTrue(BleSoil821Parser.isIgnorablePacket(bytes(0x8F, 1, 2, 3, 4, 5)));
        assertFalse(BleSoil821Parser.isIgnorablePacket(bytes(0x8F, 1, 2, 3, 4, 5, 6)));
        assertTrue(BleSoil821Parser.isIgnorablePacket(new byte[0]));
        assertFalse(BleSoil821Parser.isIgnorablePacket(bytes(0x88)));
    }

    @Test
    public void valueUnitAndDeviceId() {
        assertArrayEquals(new String[]{"25.3", "℃"}, BleSoil821Parser.splitValueUnit("25.3,℃"));
        // A missing unit gives "" and a null input gives value "0" with an empty unit.
        assertArrayEquals(new String[]{"25", ""}, BleSoil821Parser.splitValueUnit("25,"));
        assertArrayEquals(new String[]{"7", ""}, BleSoil821Parser.splitValueUnit("7"));
        assertArrayEquals(new String[]{"0", ""}, BleSoil821Parser.splitValueUnit(null));
        assertEquals("A1", BleSoil821Parser.extractDeviceId("GT-A1", "AA:BB"));
        // "GT-" with nothing after it is returned whole; a name without the prefix is kept as is;
        // a null name falls back to the MAC without colons.
        assertEquals("GT-", BleSoil821Parser.extractDeviceId("GT-", "AA:BB"));
        assertEquals("Sensor", BleSoil821Parser.extractDeviceId("Sensor", null));
        assertEquals("AABB", BleSoil821Parser.extractDeviceId(null, "AA:BB"));
        assertEquals("", BleSoil821Parser.extractDeviceId("", ""));
    }
}
