/*
 * Receives SMS Retriever broadcasts and extracts a one-time code for the listener registered
 * through setListener. A successful retrieval whose text contains one of two expected phrases has
 * characters 4 to 7 passed to onCodeReceived, and a timeout calls onTimeout. Nothing is delivered
 * before a listener is set.
 */
package com.veldelia.bloom.utils.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class MySMSBroadcastReceiver : BroadcastReceiver() {

    private var listener:SmsListener? = null

    fun setListener(receiver: SmsListener){
        listener = receiver
    }

    interface SmsListener {
        fun onCodeReceived(code:String)
        fun onTimeout()
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras
            val status = extras!![SmsRetriever.EXTRA_STATUS] as Status

            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    var message = extras.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String
                    // The English phrase also requires a listener; the Spanish one does not, and
                    // in that case the safe call below skips delivery when no listener is set.
                    if((listener != null && message.contains("password. This password is valid for 10 minutes.")) || message.contains("vigente por 10 minutos") ){

                        if (message != null && message.length > 4) {
                            // For example, "abc 9876 ..." yields "9876".
                            message = message.substring(4, 8)
                        }

                        listener?.onCodeReceived(message)
                    }
                }
                CommonStatusCodes.TIMEOUT ->                     // Waiting for SMS timed out
                    listener?.onTimeout()
            }
        }
    }
}
