/*
 * Holds constants only. The switches are compared as strings, so any value other than "1" turns
 * the feature off.
 */
package com.torrelin.user.kaushikpay.AppTools

/**
 * The app's fixed settings: the support contacts shown on the login and help screens, and the
 * switches for sign-up ("1" shows it) and the recharge flow ("1" opens the recharge screen directly,
 * anything else lists the operators first).
 */
object AppUtils {
    val mobile1 = "+91 0000000000"
    val mobile2 = "+91 0000000001"
    val email = "support@payments.example"
    val signupOption = "1"
    val autoOperatorSelector = "0"
}
