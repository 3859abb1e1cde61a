// Stand-in for BluetoothKit's BleConnectResponse: code 0 with the discovered profile, or a failure code and null.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile data);
}
