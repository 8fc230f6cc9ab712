/*
 * Fetches launch settings from the server, passes them to EkoPayActivity, then shows what that
 * activity returns. The request runs in onCreate. The outcome arrives through onActivityResult,
 * matched by AEPS_REQUEST_CODE.
 */
package com.torrelin.user.top10pay.Activities.Home.AEPS

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Request
import com.torrelin.user.top10pay.Activities.Home.HomeApi
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.R

import `in`.co.eko.ekopay.EkoPayActivity

/**
 * AEPS: initiate (GET, header tokenId; "1" is the failure) gives the eleven launch settings, which
 * go unchanged to EkoPayActivity, as HomeFrag.HitInitiateAEPSApi sends them; its "result" is shown.
 */
class AEPSActivity : AppCompatActivity() {

    val AEPS_REQUEST_CODE = 10923
    /**
     * Keys copied from the initiate reply into the launch extras. getString throws on a missing
     * key, which HomeApi turns into its error toast.
     */
    val settings = listOf(
        "environment", "product", "secret_key_timestamp", "secret_key", "developer_key",
        "initiator_id", "callback_url", "user_code", "initiator_logo_url", "partner_name", "language"
    )
    lateinit var tv_result: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aeps)
        tv_result = findViewById(R.id.tv_result)
        HomeApi.call(this, ApiInfo.initiate, emptyMap(), Request.Method.GET) { inobject ->
            if (inobject.getString("RESPONSESTATUS") == "1") {
                tv_result.text = inobject.getString("MESSAGE")
            } else {
                val extras = Bundle()
                settings.forEach { extras.putString(it, inobject.getString(it)) }
                val ekoPayIntent = Intent(this, EkoPayActivity::class.java)
                ekoPayIntent.putExtras(extras)
                startActivityForResult(ekoPayIntent, AEPS_REQUEST_CODE)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes are ignored. A "result" extra is shown as it is. Without one,
        // RESULT_OK shows empty text and any other code shows "AEPS cancelled".
        if (requestCode == AEPS_REQUEST_CODE) {
            tv_result.text = data?.getStringExtra("result")
                ?: if (resultCode == Activity.RESULT_OK) "" else "AEPS cancelled"
        }
    }
}
