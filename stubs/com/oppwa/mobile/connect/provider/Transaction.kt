package com.oppwa.mobile.connect.provider

import android.os.Parcel
import android.os.Parcelable

/**
 * Stand-in for the OPPWA (HyperPay) mobile SDK's transaction (a billing service that can't be had
 * here): what the checkout screen hands back, of which the app reads the kind.
 */
class Transaction(val transactionType: TransactionType) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(transactionType.name)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Transaction> {
            override fun createFromParcel(source: Parcel) = Transaction(TransactionType.valueOf(source.readString()!!))
            override fun newArray(size: Int) = arrayOfNulls<Transaction>(size)
        }
    }
}
