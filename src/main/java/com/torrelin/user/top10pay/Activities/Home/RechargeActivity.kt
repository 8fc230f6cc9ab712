/*
 * Collects a number and amount for one recharge, taking the operator from the launching screen or
 * asking the server for it. A tap checks number, then amount, then operator. Without an operator,
 * checkOperator fetches one and then calls doRecharge itself, so one tap can make two requests.
 * Once known, oprname stays set, so later taps go straight to doRecharge.
 */
package com.torrelin.user.top10pay.Activities.Home

import android.graphics.Bitmap
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.R

/**
 * Recharge of the operator in the extras (category, oprname, imgid, num, amt). With no operator
 * chosen, check_operator names the number's operator before do_recharge.
 */
class RechargeActivity : AppCompatActivity() {

    lateinit var tv_operator: TextView
    lateinit var edt_number: EditText
    lateinit var edt_amount: EditText
    var category = ""
    var oprname = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        tv_operator = findViewById(R.id.tv_operator)
        edt_number = findViewById(R.id.edt_number)
        edt_amount = findViewById(R.id.edt_amount)
        // Missing extras become "", so a screen opened without extras starts blank and sends an
        // empty category.
        category = intent.getStringExtra("category") ?: ""
        oprname = intent.getStringExtra("oprname") ?: ""
        tv_operator.text = if (oprname == "") "Choose Operator" else oprname
        edt_number.setText(intent.getStringExtra("num") ?: "")
        edt_amount.setText(intent.getStringExtra("amt") ?: "")
        val imgid = intent.getStringExtra("imgid") ?: ""
        // The operator logo loads from IMG_URL plus imgid. A failed load is ignored and the view
        // stays empty.
        if (imgid != "") {
            val iv_operator = findViewById<ImageView>(R.id.iv_operator)
            ApiInfo.queue(this).add(ImageRequest(ApiInfo.IMG_URL + imgid,
                Response.Listener<Bitmap> { iv_operator.setImageBitmap(it) }, 0, 0,
                ImageView.ScaleType.FIT_CENTER, Bitmap.Config.RGB_565, Response.ErrorListener { }))
        }
        findViewById<Button>(R.id.btn_recharge).setOnClickListener {
            if (edt_number.text.toString() == "") {
                Toast.makeText(this, "Please Enter Number", Toast.LENGTH_LONG).show()
            } else if (edt_amount.text.toString() == "") {
                Toast.makeText(this, "Please Enter Amount", Toast.LENGTH_LONG).show()
            } else if (oprname == "" || oprname == "Choose Operator") {
                checkOperator()
            } else {
                doRecharge()
            }
        }
    }

    fun checkOperator() {
        HomeApi.call(this, ApiInfo.check_operator, mapOf("number" to edt_number.text.toString())) { inobject ->
            if (inobject.getString("RESPONSESTATUS") == "0") {
                Toast.makeText(this, inobject.getString("MESSAGE"), Toast.LENGTH_LONG).show()
            } else {
                oprname = inobject.getJSONArray("data").getJSONObject(0).getString("name")
                tv_operator.text = oprname
                doRecharge()
            }
        }
    }

    fun doRecharge() {
        // Number and amount are read at call time, so after checkOperator's reply they are
        // whatever the fields hold at that moment.
        val params = mapOf(
            "category" to category, "operator" to oprname,
            "number" to edt_number.text.toString(), "amount" to edt_amount.text.toString()
        )
        HomeApi.call(this, ApiInfo.do_recharge, params) { inobject ->
            Toast.makeText(this, inobject.getString("MESSAGE"), Toast.LENGTH_LONG).show()
        }
    }
}
