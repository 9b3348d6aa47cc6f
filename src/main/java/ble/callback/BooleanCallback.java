/*
 * Adapts VarargCallback dispatch to onValue by casting and unboxing args[0]; a null or non-Boolean
 * first argument throws.
 */
package ble.callback;

import rh.VarargCallback;

public abstract class BooleanCallback extends VarargCallback {

    @Override
    public void dispatch(Object... args) {
        onValue((Boolean) args[0]);
    }

    public abstract void onValue(boolean value);
}
