/*
 * Looks up a customer by mobile, then lists that customer's beneficiaries and sends transfers to
 * them. The search field comes from ReportActivity with queryField "mobile". load() first asks
 * customer_get, and only on success lets the parent fetch the beneficiary list with the same
 * fields. transfer() reuses the mobile saved by the last search.
 */
package com.torrelin.user.top10pay.Activities.Home.DmrActivity

import android.app.AlertDialog
import android.os.Bundle
import android.text.InputType
import android.widget.EditText
import android.widget.Toast

import com.torrelin.user.top10pay.Activities.Home.HomeApi
import com.torrelin.user.top10pay.Activities.Home.ReportActivity
import com.torrelin.user.top10pay.ApiTools.ApiInfo

import org.json.JSONObject

/**
 * Money transfer: a customer mobile finds the customer (name and limit) and its beneficiaries; a
 * tap on a beneficiary asks the amount and sends it.
 */
class DmrMobileActivity : ReportActivity(ApiInfo.beneficiary_list, "mobile") {

    /**
     * The mobile of the latest search, set before the reply comes and sent with every transfer.
     */
    var mobile = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // position indexes rows, which the parent fills in the same order as the list adapter.
        list_rows.setOnItemClickListener { _, _, position, _ ->
            val beneficiary = rows[position]
            val input = EditText(this)
            input.hint = "Amount"
            input.inputType = InputType.TYPE_CLASS_NUMBER
            AlertDialog.Builder(this).setTitle(beneficiary.getString("name")).setView(input)
                .setPositiveButton("Transfer") { _, _ ->
                    if (input.text.toString() == "") {
                        Toast.makeText(this, "Please Enter Amount", Toast.LENGTH_LONG).show()
                    } else {
                        transfer(beneficiary.getString("id"), input.text.toString())
                    }
                }
                .setNegativeButton("Cancel", null).show()
        }
    }

    override fun load(params: Map<String, String>) {
        mobile = params["mobile"] ?: ""
        HomeApi.call(this, ApiInfo.customer_get, params) { inobject ->
            if (inobject.getString("RESPONSESTATUS") == "0") {
                tv_message.text = inobject.getString("MESSAGE")
            } else {
                val customer = inobject.getJSONArray("data").getJSONObject(0)
                tv_message.text =
                    customer.getString("name") + "\nLimit: \u20B9 " + customer.getString("limit")
                super.load(params)
            }
        }
    }

    fun transfer(beneficiary_id: String, amount: String) {
        val params = mapOf("mobile" to mobile, "beneficiary_id" to beneficiary_id, "amount" to amount)
        HomeApi.call(this, ApiInfo.transfer, params) { inobject ->
            Toast.makeText(this, inobject.getString("MESSAGE"), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * One row shows the name, then the account and IFSC on the next line, separated by two spaces.
     */
    override fun text(row: JSONObject): String =
        row.getString("name") + "\n" + row.getString("account") + "  " + row.getString("ifsc")
}
