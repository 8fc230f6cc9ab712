/*
 * Lists operators, loading at once with the screen's extras as fields, so the "category" extra
 * filters them. A tap hands the chosen operator to RechargeActivity.
 */
package com.torrelin.user.top10pay.Activities.Home.Reports

import android.content.Intent
import android.os.Bundle

import com.torrelin.user.top10pay.Activities.Home.RechargeActivity
import com.torrelin.user.top10pay.Activities.Home.ReportActivity
import com.torrelin.user.top10pay.ApiTools.ApiInfo

import org.json.JSONObject

/**
 * The operators of the "category" extra; a tap opens RechargeActivity with the dashboard's extras.
 */
class OperatorListActivity : ReportActivity(ApiInfo.load_opr) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list_rows.setOnItemClickListener { _, _, position, _ ->
            val intent = Intent(this, RechargeActivity::class.java)
            intent.putExtra("category", getIntent().getStringExtra("category"))
            // name and image come from the tapped row. Empty amt and num open the recharge form
            // blank, and the category passes through unchanged.
            intent.putExtra("oprname", rows[position].getString("name"))
            intent.putExtra("imgid", rows[position].getString("image"))
            intent.putExtra("amt", "")
            intent.putExtra("num", "")
            intent.putExtra("circle", "Select Circle")
            startActivity(intent)
        }
    }

    override fun text(row: JSONObject): String = row.getString("name")
}
