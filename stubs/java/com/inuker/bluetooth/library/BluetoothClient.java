// Stand-in for BluetoothKit's BluetoothClient: LE search, GATT connect with service discovery,
// notifications and connection status, all handed on to android.bluetooth. Answers come on the main thread.
package com.inuker.bluetooth.library;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BluetoothClient {
    private static final int CODE_OK = 0;
    private static final int CODE_FAIL = -1;
    private static final int STATUS_CONNECTED = 0x10;
    private static final int STATUS_DISCONNECTED = 0x20;
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, Conn> conns = new HashMap<>();
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();

    public BluetoothClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private BluetoothAdapter adapter() {
        BluetoothManager m = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return m == null ? null : m.getAdapter();
    }

    /** Runs one LE scan per period of the request, one after another, then reports the stop. */
    public void search(SearchRequest request, final SearchResponse response) {
        BluetoothAdapter adapter = adapter();
        final BluetoothLeScanner scanner = adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) {
            main.post(response::onSearchCanceled);
            return;
        }
        // Only LE scans are run in this stub, whereas a BluetoothKit search request can also hold
        // classic Bluetooth searches.
        final List<Integer> periods = request.getLeDurations();
        final boolean[] done = {false};
        final ScanCallback callback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                final SearchResult found = new SearchResult(result.getDevice(), result.getRssi(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getBytes(),
                        result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName());
                main.post(() -> {
                    if (!done[0]) {
                        response.onDeviceFounded(found);
                    }
                });
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult r : results) {
                    onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, r);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                main.post(() -> {
                    if (!done[0]) {
                        done[0] = true;
                        response.onSearchCanceled();
                    }
                });
            }
        };
        main.post(() -> {
            response.onSearchStarted();
            scanPeriod(scanner, callback, periods, 0, done, response);
        });
    }

    private void scanPeriod(final BluetoothLeScanner scanner, final ScanCallback callback, final List<Integer> periods,
                            final int index, final boolean[] done, final SearchResponse response) {
        if (done[0]) {
            return;
        }
        if (index >= periods.size()) {
            done[0] = true;
            response.onSearchStopped();
            return;
        }
        try {
            scanner.startScan(null, new ScanSettings.Builder().build(), callback);
        } catch (SecurityException e) {
            done[0] = true;
            response.onSearchCanceled();
            return;
        }
        main.postDelayed(() -> {
            try {
                scanner.stopScan(callback);
            } catch (SecurityException | IllegalStateException e) {
                // scanner already gone
            }
            scanPeriod(scanner, callback, periods, index + 1, done, response);
        }, periods.get(index));
    }

    /** Connects (or reuses a live connection) and answers 0 with the discovered profile, else -1. */
    public void connect(String mac, BleConnectOptions options, final BleConnectResponse response) {
        Conn old = conns.get(mac);
        if (old != null && old.connected && old.profile != null) {
            final BleGattProfile profile = old.profile;
            main.post(() -> response.onResponse(CODE_OK, profile));
            return;
        }
        if (old != null) {
            old.close();
        }
        BluetoothAdapter adapter = adapter();
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            main.post(() -> response.onResponse(CODE_FAIL, null));
            return;
        }
        Conn c = new Conn(mac, adapter.getRemoteDevice(mac),
                options != null ? options : new BleConnectOptions.Builder().build(), response);
        conns.put(mac, c);
        c.attempt();
    }

    /** Turns on notifications of the characteristic (and its CCCD); answers 0, then hands on each value. */
    public void notify(String mac, UUID service, UUID character, final BleNotifyResponse response) {
        Conn c = conns.get(mac);
        BluetoothGattCharacteristic ch = null;
        if (c != null && c.connected && c.gatt != null && service != null && character != null) {
            BluetoothGattService s = c.gatt.getService(service);
            ch = s == null ? null : s.getCharacteristic(character);
        }
        if (ch == null) {
            main.post(() -> response.onResponse(CODE_FAIL));
            return;
        }
        c.enableNotify(ch, response);
    }

    public void disconnect(String mac) {
        Conn c = conns.get(mac);
        if (c != null) {
            c.close();
        }
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            list = new ArrayList<>();
            statusListeners.put(mac, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterConnectStatusListener(String mac, BleConnectStatusListener listener) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** 2 connected, 0 disconnected, -1 never seen by this client. */
    public int getConnectStatus(String mac) {
        Conn c = conns.get(mac);
        // This stub reports only 2, 0 and -1, so a connection still being set up reads 0, whereas
        // BluetoothKit also reports connecting and disconnecting states.
        return c == null ? -1 : c.connected ? 2 : 0;
    }

    private void fireStatus(final String mac, final int status) {
        List<BleConnectStatusListener> list = statusListeners.get(mac);
        if (list == null) {
            return;
        }
        for (final BleConnectStatusListener l : new ArrayList<>(list)) {
            main.post(() -> l.onConnectStatusChanged(mac, status));
        }
    }

    private static String key(BluetoothGattCharacteristic ch) {
        return (ch.getService() == null ? "" : ch.getService().getUuid()) + "/" + ch.getUuid();
    }

    /** One device's GATT connection; the gatt callbacks are moved onto the main thread. */
    private class Conn extends BluetoothGattCallback {
        final String mac;
        final BluetoothDevice device;
        final BleConnectOptions options;
        BleConnectResponse pending;
        BluetoothGatt gatt;
        boolean connected;
        BleGattProfile profile;
        int connectTries;
        int discoverTries;
        final Map<String, BleNotifyResponse> notifies = new HashMap<>();
        final Map<String, BleNotifyResponse> cccdWrites = new HashMap<>();
        final Runnable timeout = this::onTimeout;

        Conn(String mac, BluetoothDevice device, BleConnectOptions options, BleConnectResponse pending) {
            this.mac = mac;
            this.device = device;
            this.options = options;
            this.pending = pending;
        }

        void attempt() {
            connectTries++;
            discoverTries = 0;
            try {
                gatt = device.connectGatt(context, false, this);
            } catch (SecurityException e) {
                gatt = null;
            }
            if (gatt == null) {
                retryOrFail();
                return;
            }
            main.postDelayed(timeout, options.getConnectTimeout());
        }

        void discover() {
            discoverTries++;
            main.postDelayed(timeout, options.getServiceDiscoverTimeout());
            boolean started;
            try {
                started = gatt.discoverServices();
            } catch (SecurityException e) {
                started = false;
            }
            if (!started) {
                main.removeCallbacks(timeout);
                discoverFailed();
            }
        }

        void discoverFailed() {
            if (discoverTries <= options.getServiceDiscoverRetry()) {
                discover();
            } else {
                retryOrFail();
            }
        }

        void onTimeout() {
            if (pending == null) {
                return;
            }
            if (connected) {
                discoverFailed();
            } else {
                retryOrFail();
            }
        }

        void retryOrFail() {
            dropGatt();
            if (connectTries <= options.getConnectRetry()) {
                attempt();
            } else {
                answer(CODE_FAIL, null);
            }
        }

        void answer(final int code, final BleGattProfile data) {
            final BleConnectResponse r = pending;
            pending = null;
            if (r != null) {
                main.post(() -> r.onResponse(code, data));
            }
        }

        /** Closes the gatt; listeners hear 0x20 if it was connected. */
        void dropGatt() {
            main.removeCallbacks(timeout);
            notifies.clear();
            for (final BleNotifyResponse r : cccdWrites.values()) {
                main.post(() -> r.onResponse(CODE_FAIL));
            }
            cccdWrites.clear();
            profile = null;
            BluetoothGatt g = gatt;
            gatt = null;
            if (g != null) {
                try {
                    g.disconnect();
                    g.close();
                } catch (SecurityException e) {
                    // nothing more can be done without the permission
                }
            }
            if (connected) {
                connected = false;
                fireStatus(mac, STATUS_DISCONNECTED);
            }
        }

        void close() {
            dropGatt();
            answer(CODE_FAIL, null);
        }

        void enableNotify(BluetoothGattCharacteristic ch, final BleNotifyResponse response) {
            String k = key(ch);
            try {
                if (!gatt.setCharacteristicNotification(ch, true)) {
                    main.post(() -> response.onResponse(CODE_FAIL));
                    return;
                }
                notifies.put(k, response);
                BluetoothGattDescriptor d = ch.getDescriptor(CCCD);
                if (d == null) {
                    main.post(() -> response.onResponse(CODE_OK));
                    return;
                }
                cccdWrites.put(k, response);
                d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (!gatt.writeDescriptor(d)) {
                    cccdWrites.remove(k);
                    notifies.remove(k);
                    main.post(() -> response.onResponse(CODE_FAIL));
                }
            } catch (SecurityException e) {
                cccdWrites.remove(k);
                notifies.remove(k);
                main.post(() -> response.onResponse(CODE_FAIL));
            }
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt g, final int status, final int newState) {
            main.post(() -> {
                if (g != gatt) {
                    return;
                }
                if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                    if (!connected) {
                        connected = true;
                        fireStatus(mac, STATUS_CONNECTED);
                    }
                    if (pending != null && profile == null) {
                        main.removeCallbacks(timeout);
                        discover();
                    }
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                    if (pending != null) {
                        retryOrFail();
                    } else {
                        dropGatt();
                    }
                }
            });
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt g, final int status) {
            main.post(() -> {
                if (g != gatt || pending == null) {
                    return;
                }
                main.removeCallbacks(timeout);
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    profile = new BleGattProfile(g.getServices());
                    answer(CODE_OK, profile);
                } else {
                    discoverFailed();
                }
            });
        }

        @Override
        public void onDescriptorWrite(final BluetoothGatt g, final BluetoothGattDescriptor d, final int status) {
            main.post(() -> {
                if (g != gatt || d.getCharacteristic() == null) {
                    return;
                }
                String k = key(d.getCharacteristic());
                BleNotifyResponse r = cccdWrites.remove(k);
                if (r == null) {
                    return;
                }
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    notifies.remove(k);
                }
                r.onResponse(status == BluetoothGatt.GATT_SUCCESS ? CODE_OK : CODE_FAIL);
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch, byte[] value) {
            changed(g, ch, value);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic ch) {
            changed(g, ch, ch.getValue());
        }

        private void changed(final BluetoothGatt g, final BluetoothGattCharacteristic ch, byte[] value) {
            final byte[] v = value == null ? new byte[0] : value.clone();
            main.post(() -> {
                BleNotifyResponse r = g == gatt ? notifies.get(key(ch)) : null;
                if (r != null) {
                    r.onNotify(ch.getService() == null ? null : ch.getService().getUuid(), ch.getUuid(), v);
                }
            });
        }
    }
}
