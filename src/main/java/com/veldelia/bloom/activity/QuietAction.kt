/*
 * Stateless singleton callback whose invoke does nothing, usable wherever a Function0 is expected.
 */
package com.veldelia.bloom.activity

internal object QuietAction : Function0<Unit> {
    override fun invoke() {}
}
