// Stand-in for BluetoothKit's BleGattCharacter: a characteristic's UUID and property bits (0x10 = notify).
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

public class BleGattCharacter {
    private final UUID uuid;
    private final int property;

    BleGattCharacter(BluetoothGattCharacteristic c) {
        uuid = c.getUuid();
        property = c.getProperties();
    }

    public UUID getUuid() {
        return uuid;
    }

    public int getProperty() {
        return property;
    }
}
