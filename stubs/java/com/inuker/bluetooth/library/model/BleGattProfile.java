// Stand-in for BluetoothKit's BleGattProfile: the services found on a GATT server.
package com.inuker.bluetooth.library.model;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

public class BleGattProfile {
    private final List<BleGattService> services = new ArrayList<>();

    public BleGattProfile(List<BluetoothGattService> gattServices) {
        for (BluetoothGattService s : gattServices) {
            services.add(new BleGattService(s));
        }
    }

    public List<BleGattService> getServices() {
        return services;
    }
}
