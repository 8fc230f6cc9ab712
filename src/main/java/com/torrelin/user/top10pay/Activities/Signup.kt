/*
 * Runs a sign-up screen that collects a name, a mobile number and a designation, then posts them
 * as a sign-up request. onCreate binds the views, wires the back and submit buttons, and fetches
 * the designation list. Each loader posts to an endpoint from ApiInfo through the shared queue and
 * expects JSON whose "server" array's first object carries RESPONSESTATUS. On status "1", a loader
 * fills its list fields and rebuilds the matching spinner adapter. States and districts chain
 * together: choosing a state looks up its ID in a parallel list and requests that state's
 * districts. Every request uses a retry policy that gives up on the first failure.
 */
package com.torrelin.user.top10pay.Activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.ApiTools.PopupTools
import com.torrelin.user.top10pay.R

import org.json.JSONObject

/**
 * Every list and adapter is a mutable nullable field. Each loader replaces its lists wholesale on
 * a status "1" reply, so a spinner shows only the items of the most recent reply it handled.
 */
class Signup : AppCompatActivity() {

    /**
     * Designation strings from loadType, in reply order. This list also backs the add adapter, so
     * its contents are exactly what depa shows.
     */
    @SuppressLint("NewApi")
    var arrylist: ArrayList<String>? = null
    @SuppressLint("NewApi")
    var add: ArrayAdapter<String>? = null

    /**
     * State IDs, kept index-aligned with arrylistStateName so that the state listener can map a
     * chosen name to the ID at the same index.
     */
    @SuppressLint("NewApi")
    var arrylistStateID: ArrayList<String>? = null
    @SuppressLint("NewApi")
    var arrylistStateName: ArrayList<String>? = null
    @SuppressLint("NewApi")
    var addState: ArrayAdapter<String>? = null
    /**
     * Name of the state last chosen in spState, with its ID in stateId below. The state spinner's
     * listener is the only code that writes either field.
     */
    var selectedItem = ""
    var stateId = ""


    /**
     * District IDs, index-aligned with arrylistDistrictsName. Both lists are rebuilt on every
     * status "1" district reply.
     */
    @SuppressLint("NewApi")
    var arrylistDistrictsID: ArrayList<String>? = null
    @SuppressLint("NewApi")
    var arrylistDistrictsName: ArrayList<String>? = null
    @SuppressLint("NewApi")
    var addDistricts: ArrayAdapter<String>? = null
    var districtId = ""

    /**
     * Receives the GENDER strings from loadGender, which also serve as the spinner's display
     * items.
     */
    @SuppressLint("NewApi")
    var arrylistGenderID: ArrayList<String>? = null
    @SuppressLint("NewApi")
    var arrylistGenderName: ArrayList<String>? = null
    @SuppressLint("NewApi")
    var addGender: ArrayAdapter<String>? = null
    var genderId = ""

    /**
     * These view references are lateinit and bound in onCreate, so no method that touches them may
     * run before setContentView and the findViewById calls.
     */
    lateinit var addacname:EditText
    lateinit var back_link:ImageView
    lateinit var btn_add_account:Button
    lateinit var edt_mobile:EditText
    lateinit var depa:Spinner
    lateinit var spState:Spinner
    lateinit var spDistrict:Spinner
    lateinit var spGender:Spinner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup)
        back_link = findViewById(R.id.back_link)
        btn_add_account = findViewById(R.id.btn_add_account)
        addacname = findViewById(R.id.addacname)
        edt_mobile = findViewById(R.id.edt_mobile)
        // The designation spinner is the view with id type in the layout.
        depa = findViewById(R.id.type)
        spState = findViewById(R.id.spState)
        spDistrict = findViewById(R.id.spDistrict)
        spGender = findViewById(R.id.spGender)

        back_link.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        // Validation rejects only exactly empty text, so a name of "  " passes and is sent as
        // typed. Name is checked before mobile, so with both fields empty only the name toast
        // shows.
        btn_add_account.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (addacname.text.toString().equals("")) {
                    Toast.makeText(this@Signup, "Please Enter Name !", Toast.LENGTH_LONG).show()
                } else if (edt_mobile.text.toString().equals("")) {
                    Toast.makeText(this@Signup, "Please Enter Mobile !", Toast.LENGTH_LONG).show()
                } else {
                    AddMem()
                }
            }
        })

        // Only the designation list is fetched here. The state-to-district chain starts only once
        // loadState fills spState.
        loadType()
    }

    /**
     * Posts to the designation endpoint with no parameters and, on status "1", fills depa with
     * each entry's designation. Status "0" shows a plain "error" toast, and any other status
     * leaves the spinner untouched. A reply that is not valid JSON or lacks a key lands in the
     * catch.
     */
    @SuppressLint("NewApi")
    fun loadType(){
        try {
            val URL = ApiInfo.designation_signup


            @SuppressLint("NewApi") val listener: Response.Listener<String> =
                Response.Listener { response ->
                    System.out.println("loadType " + response)
                    try {
                        val jsonObject = JSONObject(response)
                        val dataArray = jsonObject.getJSONArray("server")
                        // Only the first object in the server array is read, so an empty array
                        // throws and shows "Error !!".
                        val inobject = dataArray.getJSONObject(0)
                        val checkst = inobject.getString("RESPONSESTATUS")
                        if (checkst == "0") {

                            Toast.makeText(this@Signup, "error", Toast.LENGTH_LONG).show()


                        } else if (checkst == "1") {
                            // A fresh list is made per reply, so a second load replaces the
                            // designations rather than appending to them.
                            arrylist = ArrayList()
                            val inside = inobject.getJSONArray("data")
                            val len = inside.length()

                            for (i in 0 until len) {
                                val e = inside.getJSONObject(i)
                                val type = e.getString("designation")
                                arrylist?.add(type)
                            }

                            if (depa != null) {
                                depa.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                                    override fun onItemSelected(
                                        parentView: AdapterView<*>?,
                                        selectedItemView: View?,
                                        position: Int,
                                        id: Long
                                    ) {
                                    }

                                    override fun onNothingSelected(parentView: AdapterView<*>?) {
                                    }

                                })
                            }
                            // The adapter wraps arrylist directly: spinner_item styles the closed
                            // spinner and the platform dropdown layout styles the open list. An
                            // empty data array gives an empty spinner, whose selectedItem is then
                            // null.
                            add = ArrayAdapter(this@Signup, R.layout.spinner_item, arrylist!!)
                            add!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            depa.adapter = add
                        }

                    } catch (e: Exception) {
                        Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
                    }
                }


            @SuppressLint("NewApi") val errorListener: Response.ErrorListener = Response.ErrorListener {
                Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
            }
            // The empty object body is an anonymous StringRequest with no overrides, so it posts
            // no form parameters.
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {}
            // retry() rethrows the error it receives, which makes Volley give up. A timeout or
            // server error therefore reaches errorListener after a single attempt, despite the
            // default retry count reported here.
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

                override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            // ApiInfo.queue supplies the request queue. The listeners run later on the main
            // thread, after loadType has already returned.
            val queue = ApiInfo.queue(this@Signup)
            queue.add(registerRequest)
        }catch (e:Exception){

        }
    }

    /**
     * Fetches states as ID and NAME pairs into two parallel lists, then attaches a selection
     * listener and the adapter to spState. Unlike loadType, a status "0" reply shows the server's
     * MESSAGE in the toast.
     */
    @SuppressLint("NewApi")
    fun loadState(){
        try {
            val URL = ApiInfo.signup_states


            @SuppressLint("NewApi") val listener: Response.Listener<String> =
                Response.Listener { response ->
                    System.out.println("loadState " + response)
                    try {
                        val jsonObject = JSONObject(response)
                        val dataArray = jsonObject.getJSONArray("server")
                        val inobject = dataArray.getJSONObject(0)
                        val checkst = inobject.getString("RESPONSESTATUS")
                        // MESSAGE is read before the status check, so a reply without MESSAGE
                        // throws here and lands in the catch's "Error !!", even when
                        // RESPONSESTATUS is "1".
                        val checkmes = inobject.getString("MESSAGE")

                        if (checkst == "0") {

                            Toast.makeText(this@Signup, checkmes, Toast.LENGTH_LONG).show()

                        } else if (checkst == "1") {

                            arrylistStateID = ArrayList()
                            arrylistStateName = ArrayList()

                            val inside = inobject.getJSONArray("data")
                            val len = inside.length()

                            for (i in 0 until len) {
                                val e = inside.getJSONObject(i)
                                val id = e.getString("ID")
                                val name = e.getString("NAME")

                                arrylistStateID?.add(id)
                                arrylistStateName?.add(name)
                            }

                            if (spState != null) {
                                // Spinner also reports its initial selection of position 0 through
                                // this listener once the adapter is laid out. The first state's
                                // districts are therefore requested without a tap.
                                spState.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                                    override fun onItemSelected(
                                        parentView: AdapterView<*>?,
                                        selectedItemView: View?,
                                        position: Int,
                                        id: Long
                                    ) {
                                        // The item is the state name itself, because the adapter
                                        // holds names. A null parentView makes this the string
                                        // "null", which matches no state.
                                        selectedItem = parentView?.getItemAtPosition(position).toString()
                                        // Look up the id of the chosen state and load its districts
                                        for (i in arrylistStateName!!.indices){
                                            // Matching is by name and stops at the first hit. If
                                            // IDs 4 and 9 are both named X, choosing either one
                                            // sends ID 4. No match leaves stateId unchanged and
                                            // loads nothing.
                                            if(selectedItem.equals(arrylistStateName!![i])){
                                                stateId = arrylistStateID!![i]
                                                loadDistricts(stateId)
                                                break
                                            }
                                        }
                                    }

                                    override fun onNothingSelected(parentView: AdapterView<*>?) {

                                    }

                                })
                            }
                            // Each call builds a new adapter on the new name list, replacing any
                            // previous state list shown in spState.
                            addState = ArrayAdapter(this@Signup, R.layout.spinner_item, arrylistStateName!!)
                            addState!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spState.adapter = addState
                        }

                    } catch (e: Exception) {
                        Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
                    }
                }


            @SuppressLint("NewApi") val errorListener: Response.ErrorListener = Response.ErrorListener {
                Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
            }
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {}
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

                override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            val queue = ApiInfo.queue(this@Signup)
            queue.add(registerRequest)
        }catch (e:Exception){

        }
    }

    /**
     * Posts state_id and fills spDistrict with the returned district names, replacing the previous
     * state's districts. The state listener calls it each time a chosen name matches, so every
     * state change issues a new request.
     */
    @SuppressLint("NewApi")
    fun loadDistricts(id : String){
        try {
            val URL = ApiInfo.signup_districts


            @SuppressLint("NewApi") val listener: Response.Listener<String> =
                Response.Listener { response ->
                    System.out.println("loadDistricts " + response)
                    try {
                        val jsonObject = JSONObject(response)
                        val dataArray = jsonObject.getJSONArray("server")
                        val inobject = dataArray.getJSONObject(0)
                        val checkst = inobject.getString("RESPONSESTATUS")
                        val checkmes = inobject.getString("MESSAGE")

                        if (checkst == "0") {

                            Toast.makeText(this@Signup, checkmes, Toast.LENGTH_LONG).show()

                        } else if (checkst == "1") {

                            arrylistDistrictsID = ArrayList()
                            arrylistDistrictsName = ArrayList()

                            val inside = inobject.getJSONArray("data")
                            val len = inside.length()

                            for (i in 0 until len) {
                                val e = inside.getJSONObject(i)
                                // This id is local to the loop and shadows the parameter only
                                // inside the response lambda. getParams below still sends the
                                // parameter.
                                val id = e.getString("ID")
                                val name = e.getString("NAME")

                                arrylistDistrictsID?.add(id)
                                arrylistDistrictsName?.add(name)
                            }

                            if (spDistrict != null) {
                                spDistrict.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                                    override fun onItemSelected(
                                        parentView: AdapterView<*>?,
                                        selectedItemView: View?,
                                        position: Int,
                                        id: Long
                                    ) {
                                    }

                                    override fun onNothingSelected(parentView: AdapterView<*>?) {
                                    }

                                })
                            }
                            addDistricts = ArrayAdapter(this@Signup, R.layout.spinner_item, arrylistDistrictsName!!)
                            addDistricts!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spDistrict.adapter = addDistricts
                        }

                    } catch (e: Exception) {
                        Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
                    }
                }


            @SuppressLint("NewApi") val errorListener: Response.ErrorListener = Response.ErrorListener {
                Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
            }
            // getParams sends one form field, state_id, holding the ID passed into loadDistricts.
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                override fun getParams(): MutableMap<String, String> {
                    val params = HashMap<String, String>()
                    params["state_id"] = id
                    return params
                }
            }
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

                override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            val queue = ApiInfo.queue(this@Signup)
            queue.add(registerRequest)
        }catch (e:Exception){

        }
    }

    /**
     * Fetches gender options and shows each entry's GENDER string in spGender. The same strings
     * act as both value and label, so no ID lookup happens here.
     */
    @SuppressLint("NewApi")
    fun loadGender(){
        try {
            val URL = ApiInfo.signup_gender


            @SuppressLint("NewApi") val listener: Response.Listener<String> =
                Response.Listener { response ->
                    System.out.println("loadGender " + response)
                    try {
                        val jsonObject = JSONObject(response)
                        val dataArray = jsonObject.getJSONArray("server")
                        val inobject = dataArray.getJSONObject(0)
                        val checkst = inobject.getString("RESPONSESTATUS")
                        val checkmes = inobject.getString("MESSAGE")

                        if (checkst == "0") {

                            Toast.makeText(this@Signup, checkmes, Toast.LENGTH_LONG).show()

                        } else if (checkst == "1") {

                            arrylistGenderID = ArrayList()
                            arrylistGenderName = ArrayList()

                            val inside = inobject.getJSONArray("data")
                            val len = inside.length()

                            for (i in 0 until len) {
                                val e = inside.getJSONObject(i)
                                val id = e.getString("GENDER")

                                arrylistGenderID?.add(id)
                            }

                            if (spGender != null) {
                                spGender.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener{
                                    override fun onItemSelected(
                                        parentView: AdapterView<*>?,
                                        selectedItemView: View?,
                                        position: Int,
                                        id: Long
                                    ) {
                                    }

                                    override fun onNothingSelected(parentView: AdapterView<*>?) {
                                    }

                                })
                            }
                            // The adapter is built on arrylistGenderID, so the spinner displays
                            // the GENDER values exactly as received.
                            addGender = ArrayAdapter(this@Signup, R.layout.spinner_item, arrylistGenderID!!)
                            addGender!!.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                            spGender.adapter = addGender
                        }

                    } catch (e: Exception) {
                        Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
                    }
                }


            @SuppressLint("NewApi") val errorListener: Response.ErrorListener = Response.ErrorListener {
                Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
            }
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {}
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

                override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            val queue = ApiInfo.queue(this@Signup)
            queue.add(registerRequest)
        }catch (e:Exception){

        }
    }

    /**
     * Submits the sign-up form. The progress dialog is shown before the request is queued. It is
     * hidden first thing in the success listener, in that listener's catch, and in the error
     * listener.
     */
    fun AddMem() {

        PopupTools.showProgressDialog(this@Signup)

        try {

            val URL = ApiInfo.signup


            val listener: Response.Listener<String> =
                Response.Listener { response ->
                    try {

                        PopupTools.hideProgreesDialog(this@Signup)

                        val jsonObject = JSONObject(response)

                        val dataArray = jsonObject.getJSONArray("server")

                        val inobject = dataArray.getJSONObject(0)

                        val checkst = inobject.getString("RESPONSESTATUS")
                        val checkmes = inobject.getString("MESSAGE")
                        // Only an exact "0" counts as failure; any other status, including an
                        // unexpected one, gets the success popup. Both branches clear name and
                        // mobile, so a failed attempt must be typed again.
                        if (checkst.equals("0")) {
                            edt_mobile.setText("")
                            addacname.setText("")
                            PopupTools.MemberAddPopupFailure(this@Signup,checkmes)

                        } else {
                            edt_mobile.setText("")
                            addacname.setText("")
                            PopupTools.MemberAddPopup(this@Signup,checkmes)
                        }
                    } catch (e: Exception) {
                        // A reply that fails to parse closes the dialog and shows the generic toast.
                        PopupTools.hideProgreesDialog(this@Signup)
                        Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
                    }

                }

            val errorListener: Response.ErrorListener = Response.ErrorListener {
                PopupTools.hideProgreesDialog(this@Signup)
                Toast.makeText(this@Signup, "Error !!", Toast.LENGTH_LONG).show()
            }
            val registerRequest =
                object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                    // Volley calls this when it builds the request body, so the fields' contents
                    // at send time are posted rather than their contents at the click.
                    override fun getParams(): MutableMap<String, String> {
                        val params = HashMap<String, String>()
                        params["name"] = this@Signup.addacname.text.toString()
                        params["mobile"] = this@Signup.edt_mobile.text.toString()
                        // With no designation loaded or none selected, selectedItem is null and
                        // the designation field is sent as an empty string.
                        params["designation"] = this@Signup.depa.selectedItem?.toString() ?: ""
                        return params
                    }
                }

            // This is the same no-retry policy as the loaders, so the first failure reaches
            // errorListener, which hides the dialog.
            registerRequest.retryPolicy = object : RetryPolicy {
                override fun getCurrentTimeout(): Int = DefaultRetryPolicy.DEFAULT_TIMEOUT_MS

                override fun getCurrentRetryCount(): Int = DefaultRetryPolicy.DEFAULT_MAX_RETRIES

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            }
            val queue = ApiInfo.queue(this@Signup)
            queue.add(registerRequest)
        } catch (e: Exception) {


        }
    }
}
