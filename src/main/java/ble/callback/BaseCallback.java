/*
 * Single-method base that the event callback interfaces extend to report one boolean outcome.
 */
package ble.callback;

public interface BaseCallback {
    void onBooleanResult(boolean value);
}
