/*
 * Reports a connection's status and new state, alongside the inherited boolean result.
 */
package ble.callback;

public interface ConnectionStateCallback extends BaseCallback {

    void onConnectionStateChange(int status, int newState);
}
