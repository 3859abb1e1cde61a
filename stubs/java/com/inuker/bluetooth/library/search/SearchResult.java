// Stand-in for BluetoothKit's SearchResult: one device seen by an LE scan, with its raw advertisement.
package com.inuker.bluetooth.library.search;

import android.bluetooth.BluetoothDevice;

public class SearchResult {
    public final BluetoothDevice device;
    public final int rssi;
    public final byte[] scanRecord;
    private final String advertisedName;

    public SearchResult(BluetoothDevice device, int rssi, byte[] scanRecord, String advertisedName) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.advertisedName = advertisedName;
    }

    /** The device's name, else the advertised one, else "NULL". */
    public String getName() {
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            // no BLUETOOTH_CONNECT: fall back to the advertisement
        }
        if (name == null || name.isEmpty()) {
            name = advertisedName;
        }
        return name == null || name.isEmpty() ? "NULL" : name;
    }

    public String getAddress() {
        return device.getAddress();
    }
}
