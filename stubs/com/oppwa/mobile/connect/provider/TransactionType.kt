package com.oppwa.mobile.connect.provider

/** Stand-in for the OPPWA (HyperPay) mobile SDK's transaction kinds (see Transaction). */
enum class TransactionType { SYNC, ASYNC }
