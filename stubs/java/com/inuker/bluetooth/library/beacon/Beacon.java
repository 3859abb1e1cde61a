// Stand-in for BluetoothKit's Beacon: splits a raw advertisement into its (length, type, data) records.
package com.inuker.bluetooth.library.beacon;

import java.util.ArrayList;
import java.util.List;

public class Beacon {
    public final byte[] bytes;
    private final List<String> items = new ArrayList<>();

    public Beacon(byte[] scanRecord) {
        bytes = scanRecord == null ? new byte[0] : scanRecord;
        int i = 0;
        while (i < bytes.length) {
            int len = bytes[i] & 0xff;
            if (len == 0 || i + len >= bytes.length) {
                break;
            }
            StringBuilder sb = new StringBuilder();
            for (int j = i + 2; j <= i + len; j++) {
                sb.append(String.format("%02X", bytes[j]));
            }
            items.add(String.format("len=%d type=0x%02X data=%s", len, bytes[i + 1], sb));
            i += len + 1;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            sb.append("@Item ").append(i).append(": ").append(items.get(i)).append('\n');
        }
        return sb.toString();
    }
}
