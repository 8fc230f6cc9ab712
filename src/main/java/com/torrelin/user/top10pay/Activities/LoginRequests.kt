/*
 * Builds the three login-screen POSTs and the retry policy they share. Each request takes its
 * values at construction and serves them as form fields. The policy allows a single attempt at
 * Volley's default timeout. Its two subclasses add nothing, so every login-screen request fails at
 * the first error.
 */
package com.torrelin.user.top10pay.Activities

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

/**
 * The login screen's requests: form-encoded POSTs whose fields are named as their parameters.
 */
class ForgotPasswordRequest(
    url: String, mobile: String,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(Request.Method.POST, url, listener, errorListener) {
    /**
     * Built once; getParams returns this same map on every call.
     */
    private val fields = hashMapOf("mobile" to mobile)
    override fun getParams(): MutableMap<String, String> = fields
}

class LoginPostRequest(
    url: String, username: String, password: String, android_id: String,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(Request.Method.POST, url, listener, errorListener) {
    private val fields =
        hashMapOf("username" to username, "password" to password, "android_id" to android_id)
    override fun getParams(): MutableMap<String, String> = fields
}

class LoginValidateOtpRequest(
    url: String, username: String, otp_key: String, otp: String,
    listener: Response.Listener<String>, errorListener: Response.ErrorListener
) : StringRequest(Request.Method.POST, url, listener, errorListener) {
    private val fields = hashMapOf("username" to username, "otp_key" to otp_key, "otp" to otp)
    override fun getParams(): MutableMap<String, String> = fields
}

/**
 * retry() rethrows, so a failure goes straight to the error listener, as in the other requests.
 */
open class LoginPostRetryPolicy : RetryPolicy {
    /**
     * Volley's default timeout, never raised because no second attempt starts.
     */
    override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

    /**
     * Always 0, since no retry is ever counted.
     */
    override fun getCurrentRetryCount(): Int = 0

    @Throws(VolleyError::class)
    override fun retry(error: VolleyError) {
        throw error
    }
}

class ForgotPasswordRetryPolicy : LoginPostRetryPolicy()

class LoginValidateOtpRetryPolicy : LoginPostRetryPolicy()
