// Stand-in for BluetoothKit's BleNotifyResponse: onResponse(0) once notifications are on (else a failure
// code), then onNotify for each value the characteristic sends.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
