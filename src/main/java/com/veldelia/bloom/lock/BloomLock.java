package com.veldelia.bloom.lock;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import app.device.LockDevice;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleDevice;
import java.util.Collections;
import java.util.Locale;

/**
 * The base of the Bluetooth lock drivers: one lock, named by its MAC address, whose events go to
 * the listener. findLock scans for the lock's advertisement; the first one found hands the
 * device, its signal strength and scan record to onLockFound, and later ones to
 * onScanRecordUpdated, until deInit stops the scan and forgets the device, so that the next
 * findLock hands its first result to onLockFound again. A scan that hears nothing of the lock for
 * 20 s stops and reports LOCK_NOT_CONNECTED: the lock is out of range.
 */
public abstract class BloomLock {

    public interface LockListener {

        enum LockState { CONNECTING, UNLOCKING, UNLOCKED, LOCKED, UNKNOWN }

        void onConnected();

        void onDisconnected();

        /** The lock can take commands (the Top lock reports this instead of onConnected). */
        void onReady();

        void onLockStateChanged(LockState state, String macAddress);

        void onError(LockError error);
    }

    public enum LockError { LOCK_NOT_CONNECTED, CONNECTION_ERROR }

    protected final Context context;
    protected final String macAddress;
    protected final LockListener callbacks;
    protected RxBleDevice bleDevice;
    protected boolean isWithPin;
    private BluetoothLeScanner scanner;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            deInit();
            callbacks.onError(LockError.LOCK_NOT_CONNECTED);
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handler.removeCallbacks(scanTimeout);
            BluetoothDevice device = result.getDevice();
            byte[] scanRecord = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            if (bleDevice == null) {
                bleDevice = RxBleClient.create(context).getBleDevice(device.getAddress());
                onLockFound(device, result.getRssi(), scanRecord);
            } else {
                onScanRecordUpdated(device, result.getRssi(), scanRecord);
            }
        }
    };

    public BloomLock(Context context, String macAddress, LockListener callbacks) {
        this.context = context;
        this.macAddress = macAddress;
        this.callbacks = callbacks;
    }

    public void initBLE() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        scanner = manager == null || manager.getAdapter() == null ? null : manager.getAdapter().getBluetoothLeScanner();
    }

    @SuppressLint("MissingPermission")
    public void findLock() {
        if (scanner == null) initBLE();
        if (scanner == null) {
            callbacks.onError(LockError.LOCK_NOT_CONNECTED);
            return;
        }
        ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(macAddress.toUpperCase(Locale.ROOT)).build();
        scanner.startScan(Collections.singletonList(filter), new ScanSettings.Builder().build(), scanCallback);
        handler.postDelayed(scanTimeout, 20_000);
    }

    @SuppressLint("MissingPermission")
    public void deInit() {
        if (scanner != null) scanner.stopScan(scanCallback);
        handler.removeCallbacks(scanTimeout);
        bleDevice = null;
    }

    public abstract void connect();

    public abstract void disconnect();

    public abstract LockListener.LockState getLockState();

    public abstract boolean isConnected();

    public abstract boolean isLockOpen();

    public abstract boolean isLockType(LockDevice.LockType lockType);

    public abstract void lock();

    public abstract void unlock();

    public abstract void onLockFound(BluetoothDevice device, int rssi, byte[] scanRecord);

    public abstract void onScanRecordUpdated(BluetoothDevice device, int rssi, byte[] scanRecord);
}
