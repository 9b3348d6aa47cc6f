/*
 * Reports service discovery status together with the discovered BleServices, plus the boolean
 * result.
 */
package ble.callback;

import app.ble.BleServices;

public interface ServicesDiscoveredCallback extends BaseCallback {
    void onServicesDiscovered(int status, BleServices services);
}
