/*
 * Adapts VarargCallback dispatch to onEvent by casting args[0] to String and unboxing args[1];
 * fewer than two arguments throws.
 */
package ble.callback;

import rh.VarargCallback;

public abstract class StringIntCallback extends VarargCallback {

    @Override
    public void dispatch(Object... args) {
        onEvent((String) args[0], (Integer) args[1]);
    }

    public abstract void onEvent(String text, int value);

}
