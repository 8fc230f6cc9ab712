package com.torrelin.user.top10pay.Activities.Home

import android.app.Activity
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.top10pay.Activities.LoginPostRetryPolicy
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.PopupTools
import com.torrelin.user.top10pay.ApiTools.TokenInfo

import org.json.JSONObject

/**
 * The one request piece of the Home screens: sends the fields with the session token (form field
 * "token", header "tokenId"), shows the progress dialog, makes no retry, and hands on server[0].
 */
object HomeApi {

    /**
     * Both the reply path and the error path hide the progress dialog first. Any exception while
     * parsing or inside onReply, such as a missing key, ends in the same "Error !!" toast.
     */
    fun call(
        activity: Activity, url: String, params: Map<String, String>,
        method: Int = Request.Method.POST, onReply: (JSONObject) -> Unit
    ) {
        PopupTools.showProgressDialog(activity)
        val token = TokenInfo.getSharedPreferences(activity, AppInfo.login_key)
        val listener = Response.Listener<String> { response ->
            PopupTools.hideProgreesDialog(activity)
            try {
                onReply(JSONObject(response).getJSONArray("server").getJSONObject(0))
            } catch (e: Exception) {
                Toast.makeText(activity, "Error !!", Toast.LENGTH_LONG).show()
            }
        }
        val errorListener = Response.ErrorListener {
            PopupTools.hideProgreesDialog(activity)
            Toast.makeText(activity, "Error !!", Toast.LENGTH_LONG).show()
        }
        val request = object : StringRequest(method, url, listener, errorListener) {
            // The token is added last, so it replaces any "token" the caller passed. With GET, as
            // AEPSActivity uses, Volley sends no body and only the header carries the token.
            override fun getParams(): MutableMap<String, String> = HashMap(params + ("token" to token))
            override fun getHeaders(): MutableMap<String, String> = hashMapOf("tokenId" to token)
        }
        // No retries: a timeout or HTTP error reaches errorListener after the first attempt.
        request.retryPolicy = LoginPostRetryPolicy()
        ApiInfo.queue(activity).add(request)
    }
}
