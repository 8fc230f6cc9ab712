/*
 * Builds a form at run time from field pairs, posts the typed values through HomeApi and toasts
 * the reply's MESSAGE. Fields keep their declared order through creation, the empty check and the
 * sent map. A choice list, when configured, loads once when the screen opens.
 */
package com.torrelin.user.top10pay.Activities.Home

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.torrelin.user.top10pay.R

/**
 * A form of text fields (field name to label) and one button that sends them to url and shows the
 * server's MESSAGE. With choiceUrl set, a spinner is filled from that call's data[].choiceField and
 * its selection is sent as choiceField.
 */
open class FormActivity(
    private val url: String,
    private val choiceUrl: String?,
    private val choiceField: String,
    private vararg val fields: Pair<String, String>
) : AppCompatActivity() {

    lateinit var sp_choice: Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_form)
        val form_fields = findViewById<LinearLayout>(R.id.form_fields)
        val edits = fields.map { (name, label) ->
            val edit = EditText(this)
            edit.hint = label
            // The tag carries the sent name, so code can find a field without an id, as
            // AppHost.field does.
            edit.tag = name
            form_fields.addView(edit)
            edit
        }
        sp_choice = findViewById(R.id.sp_choice)
        if (choiceUrl != null) {
            sp_choice.visibility = View.VISIBLE
            HomeApi.call(this, choiceUrl, emptyMap()) { inobject ->
                val choices = ArrayList<String>()
                // Any status other than "1" leaves the list empty, so the spinner has no
                // selection.
                if (inobject.getString("RESPONSESTATUS") == "1") {
                    val data = inobject.getJSONArray("data")
                    for (i in 0 until data.length()) {
                        choices.add(data.getJSONObject(i).getString(choiceField))
                    }
                }
                sp_choice.adapter = ArrayAdapter(this, R.layout.spinner_item, choices)
            }
        }
        findViewById<Button>(R.id.btn_submit).setOnClickListener {
            // The first empty field blocks the send. For example, with "name" to "Name" and
            // "mobile" to "Mobile" and only Name filled, index 1 gives "Please Enter Mobile".
            val empty = edits.indexOfFirst { it.text.toString() == "" }
            if (empty >= 0) {
                Toast.makeText(this, "Please Enter " + fields[empty].second, Toast.LENGTH_LONG).show()
            } else {
                val params = HashMap<String, String>()
                fields.forEachIndexed { i, field -> params[field.first] = edits[i].text.toString() }
                if (choiceUrl != null) {
                    // Put after the text fields, so it wins over a text field of the same name.
                    // Before the choices arrive, selectedItem is null and "" is sent.
                    params[choiceField] = sp_choice.selectedItem?.toString() ?: ""
                }
                HomeApi.call(this, url, params) { inobject ->
                    Toast.makeText(this, inobject.getString("MESSAGE"), Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
