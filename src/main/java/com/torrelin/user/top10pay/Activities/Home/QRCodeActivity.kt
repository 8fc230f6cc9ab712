/*
 * Loads one image through Volley into the screen's ImageView, with no token or progress dialog.
 */
package com.torrelin.user.top10pay.Activities.Home

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.R

/**
 * Shows the payment QR code image at ApiInfo.qr_code.
 */
class QRCodeActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_code)
        val iv_qr = findViewById<ImageView>(R.id.iv_qr)
        // A max width and height of 0 decode the image at full size. On failure the view stays
        // empty and a toast explains why.
        ApiInfo.queue(this).add(ImageRequest(ApiInfo.qr_code,
            Response.Listener<Bitmap> { iv_qr.setImageBitmap(it) }, 0, 0,
            ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565,
            Response.ErrorListener {
                Toast.makeText(this, "Unable to load QR code", Toast.LENGTH_LONG).show()
            }))
    }
}
