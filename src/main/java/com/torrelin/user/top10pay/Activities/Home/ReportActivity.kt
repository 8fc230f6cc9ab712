/*
 * Fetches rows from one endpoint and shows each as a text line, with an optional search field that
 * supplies the request's only field. Subclasses change the request by overriding load, change the
 * line by overriding text, and read rows for item clicks. rows and the adapter are rebuilt
 * together on each reply, so a list position is an index into rows.
 */
package com.torrelin.user.top10pay.Activities.Home

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.torrelin.user.top10pay.R

import org.json.JSONObject

/**
 * A list of the rows that url returns, every field of a row shown. The screen's string extras are
 * sent as fields; with queryField set, a search field and button ask for that field first. A status
 * "0" shows its MESSAGE.
 */
open class ReportActivity(private val url: String, private val queryField: String? = null) :
    AppCompatActivity() {

    lateinit var tv_message: TextView
    lateinit var list_rows: ListView
    var rows = ArrayList<JSONObject>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        tv_message = findViewById(R.id.tv_message)
        list_rows = findViewById(R.id.list_rows)
        if (queryField == null) {
            val extras = intent.extras
            // Every string extra becomes a field. An extra of another type reads as null and is
            // sent as "". With no extras, only the token is sent.
            load(extras?.keySet()?.associateWith { extras.getString(it) ?: "" } ?: emptyMap())
            return
        }
        val edt_query = findViewById<EditText>(R.id.edt_query)
        val btn_search = findViewById<Button>(R.id.btn_search)
        // The hint is the raw field name, for example "number" for RechargeSearchActivity, whose
        // empty-field toast reads "Please Enter number".
        edt_query.hint = queryField
        edt_query.visibility = View.VISIBLE
        btn_search.visibility = View.VISIBLE
        btn_search.setOnClickListener {
            if (edt_query.text.toString() == "") {
                Toast.makeText(this, "Please Enter $queryField", Toast.LENGTH_LONG).show()
            } else {
                load(mapOf(queryField to edt_query.text.toString()))
            }
        }
    }

    open fun load(params: Map<String, String>) {
        HomeApi.call(this, url, params) { inobject ->
            rows = ArrayList()
            if (inobject.getString("RESPONSESTATUS") == "0") {
                tv_message.text = inobject.getString("MESSAGE")
            } else {
                val data = inobject.getJSONArray("data")
                for (i in 0 until data.length()) {
                    rows.add(data.getJSONObject(i))
                }
            }
            list_rows.adapter =
                ArrayAdapter(this, android.R.layout.simple_list_item_1, rows.map { text(it) })
        }
    }

    /**
     * Each key becomes a "key: value" line, in the order keys() gives. getString turns numbers
     * into text, so {"id": 7} shows "id: 7".
     */
    open fun text(row: JSONObject): String =
        row.keys().asSequence().joinToString("\n") { "$it: ${row.getString(it)}" }
}
