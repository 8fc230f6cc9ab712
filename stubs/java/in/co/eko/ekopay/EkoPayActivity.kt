/*
 * Finishes in onCreate, so a caller started for a result gets RESULT_OK and the "result" extra at
 * once, with no user input.
 */
package `in`.co.eko.ekopay

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * STAND-IN for the AEPS gateway's SDK activity and its biometric device, which can't be had here.
 * It does no transaction: it answers RESULT_OK with a "result" text naming the user_code it got.
 */
class EkoPayActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val result = "AEPS stand-in: no transaction made for user_code " + intent.getStringExtra("user_code")
        setResult(RESULT_OK, Intent().putExtra("result", result))
        finish()
    }
}
