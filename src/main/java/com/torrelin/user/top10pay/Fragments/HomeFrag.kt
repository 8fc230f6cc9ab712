/*
 * Builds the home dashboard: it binds the layout's buttons and labels, sends each button to its
 * activity, and loads profile balances and a news line from the server. Each server call follows
 * the same pattern. A Volley string request carries the stored user type as a parameter and the
 * stored login key as a tokenId header. The call has a 50-second single-attempt policy, and its
 * listener reads the first object of a "server" array. The profile and news calls start at the end
 * of onCreateView, after every view field is bound, because their listeners write into those
 * views. Logout clears the stored login key and user type before it opens Login.
 */
package com.torrelin.user.top10pay.Fragments

import android.app.Activity
import android.app.ProgressDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.kaushikpay.AppTools.AppUtils
import com.torrelin.user.top10pay.Activities.Home.AEPS.AEPSActivity
import com.torrelin.user.top10pay.Activities.Home.AddMemberActivity
import com.torrelin.user.top10pay.Activities.Home.ChangePasswordActivity
import com.torrelin.user.top10pay.Activities.Home.CheckStatusActivity
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.DmrStockTransferReport
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.DmrTransferReportActivity
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.SendDmrStockActivity
import com.torrelin.user.top10pay.Activities.Home.PaymentrequestActivity
import com.torrelin.user.top10pay.Activities.Home.RechargeActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.LedgerReportActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.MyCommissionActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.MyPuchaseActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.OperatorListActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.RechargeReportActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.RechargeSearchActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.StockReportActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.UserListActivity
import com.torrelin.user.top10pay.Activities.Home.StockTransferActivity
import com.torrelin.user.top10pay.Activities.Login
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.TokenInfo
import com.torrelin.user.top10pay.R

import `in`.co.eko.ekopay.EkoPayActivity

import org.json.JSONObject

/**
 * Dashboard fragment; the only state shared between its methods is the view fields bound in
 * onCreateView and the request code that links HitInitiateAEPSApi to onActivityResult.
 */
class HomeFrag : Fragment() {
    var NAME: String = ""
    /**
     * Ties the EkoPay result in onActivityResult to the launch in HitInitiateAEPSApi.
     */
    val AEPS_REQUEST_CODE = 10923
    /**
     * These lateinit view fields are assigned only in onCreateView, so any method that touches
     * them before the view is created throws UninitializedPropertyAccessException.
     */
    lateinit var btn_logout_link: ImageView
    lateinit var btn_prepaid: Button
    lateinit var btn_postpaid: Button
    lateinit var btn_Electricity: Button
    lateinit var btn_gas: Button
    lateinit var btn_Insurance: Button
    lateinit var btn_add_account: Button
    lateinit var btn_change_password_link: Button
    lateinit var btn_dth: Button
    lateinit var btn_payment_request: Button
    lateinit var btn_rech_list_link: Button
    lateinit var btn_rch_search_link: Button
    lateinit var btn_ledger_report_link: Button
    lateinit var btn_stock_report_link: Button
    lateinit var btn_purchase_report_link: Button
    lateinit var btn_commission_list_link: Button
    lateinit var btn_userlist_link: Button
    lateinit var btn_stock_transfer_link: Button
    lateinit var btn_check_status_link: Button
    lateinit var btn_dmr_transfer_link: Button
    lateinit var btn_dmr_stock_report_link: Button
    lateinit var btn_dmr_report_link: Button
    lateinit var btn_aeps_link: Button
    lateinit var layoutset: RelativeLayout
    lateinit var txt_username: TextView
    lateinit var txt_useracc: TextView
    lateinit var txt_RECH_BAL: TextView
    lateinit var txt_DMT_BAL: TextView
    lateinit var btn_refresh_bal: LinearLayout
    lateinit var btn_refresh_bal_dmr: LinearLayout
    lateinit var MarqueeText: TextView
    /**
     * Assigned in onCreateView from the stored login key; the requests below read the preference
     * again when they build their headers.
     */
    lateinit var Token: String

    /**
     * Inflates the layout, binds every view field, wires one click listener per button, and then
     * queues the profile and news requests; it returns the inflated view for the fragment to
     * attach.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_home, container, false)

        // If no activity is attached, activity?.let yields null and the string template turns it
        // into the text null rather than failing.
        Token =
            "${activity?.let { TokenInfo.getSharedPreferences(it, AppInfo.login_key) }}"


        btn_logout_link = view.findViewById(R.id.btn_logout_link)
        txt_username = view.findViewById(R.id.txt_username)
        txt_useracc = view.findViewById(R.id.txt_useracc)
        txt_RECH_BAL = view.findViewById(R.id.txt_RECH_BAL)
        txt_DMT_BAL = view.findViewById(R.id.txt_DMT_BAL)
        btn_prepaid = view.findViewById(R.id.btn_prepaid)
        btn_dth = view.findViewById(R.id.btn_dth)
        btn_postpaid = view.findViewById(R.id.btn_postpaid)
        btn_Electricity = view.findViewById(R.id.btn_Electricity)
        btn_gas = view.findViewById(R.id.btn_gas)
        btn_Insurance = view.findViewById(R.id.btn_Insurance)
        btn_add_account = view.findViewById(R.id.btn_add_account)
        btn_change_password_link = view.findViewById(R.id.btn_change_password_link)
        btn_payment_request = view.findViewById(R.id.btn_payment_request)
        btn_rech_list_link = view.findViewById(R.id.btn_rech_list_link)
        btn_rch_search_link = view.findViewById(R.id.btn_rch_search_link)
        btn_ledger_report_link = view.findViewById(R.id.btn_ledger_report_link)
        btn_stock_report_link = view.findViewById(R.id.btn_stock_report_link)
        btn_purchase_report_link = view.findViewById(R.id.btn_purchase_report_link)
        btn_commission_list_link = view.findViewById(R.id.btn_commission_list_link)
        btn_userlist_link = view.findViewById(R.id.btn_userlist_link)
        btn_stock_transfer_link = view.findViewById(R.id.btn_stock_transfer_link)
        btn_check_status_link = view.findViewById(R.id.btn_check_status_link)
        btn_dmr_transfer_link = view.findViewById(R.id.btn_dmr_transfer_link)
        btn_dmr_stock_report_link = view.findViewById(R.id.btn_dmr_stock_report_link)
        btn_dmr_report_link = view.findViewById(R.id.btn_dmr_report_link)
        btn_aeps_link = view.findViewById(R.id.btn_aeps_link)
        btn_refresh_bal = view.findViewById(R.id.btn_refresh_bal)
        btn_refresh_bal_dmr = view.findViewById(R.id.btn_refresh_bal_dmr)
        MarqueeText = view.findViewById(R.id.MarqueeText)
        // Both refresh areas call the same method, because one profile response carries both the
        // main and the DMT balance.
        btn_refresh_bal.setOnClickListener { HitRefreshProfileApi() }

        btn_refresh_bal_dmr.setOnClickListener { HitRefreshProfileApi() }

        // Blanks both stored keys so that later requests carry empty values, then replaces the
        // host activity with Login.
        btn_logout_link.setOnClickListener {
            activity?.let { it1 ->
                TokenInfo.setSharedPreferences(
                    it1,
                    AppInfo.login_key, ""
                )
            }
            activity?.let { it1 ->
                TokenInfo.setSharedPreferences(
                    it1,
                    AppInfo.user_type, ""
                )
            }

            // The preferences are cleared before Login starts, so the new screen already sees the
            // logged-out state; finish removes this activity from the back stack.
            val iLogin = Intent(activity, Login::class.java)
            startActivity(iLogin)
            activity?.finish()
        }

        // Routing depends on AppUtils.autoOperatorSelector. With "1", RechargeActivity opens
        // directly with an empty operator, image, amount and number. With any other value,
        // OperatorListActivity opens with only the category. For example, "0" opens the operator
        // list with category prepaid.
        btn_prepaid.setOnClickListener {

            // This is a plain string comparison, so only the exact text "1" selects the direct
            // recharge screen; a null or any other value falls to the operator list.
            if (AppUtils.autoOperatorSelector.equals("1")) {
                val iPrepaid = Intent(activity, RechargeActivity::class.java)
                iPrepaid.putExtra("category", "prepaid")
                iPrepaid.putExtra("oprname", "")
                iPrepaid.putExtra("imgid", "")
                iPrepaid.putExtra("amt", "")
                iPrepaid.putExtra("num", "")
                // The circle extra receives a display placeholder rather than an empty value,
                // unlike the other blank extras.
                iPrepaid.putExtra("circle", "Select Circle")
                startActivity(iPrepaid)
            } else {
                val iPrepaid = Intent(activity, OperatorListActivity::class.java)
                iPrepaid.putExtra("category", "prepaid")
                startActivity(iPrepaid)
            }

        }

        // DTH skips the autoOperatorSelector check and always opens the operator list.
        btn_dth.setOnClickListener {
            val iDTH = Intent(activity, OperatorListActivity::class.java)
            iDTH.putExtra("category", "DTH")
            startActivity(iDTH)
        }

        // The branching and the blank extras match the prepaid button; only the category text
        // changes.
        btn_postpaid.setOnClickListener {

            if (AppUtils.autoOperatorSelector.equals("1")) {
                val iPostpaid = Intent(activity, RechargeActivity::class.java)
                iPostpaid.putExtra("category", "postpaid")
                iPostpaid.putExtra("oprname", "")
                iPostpaid.putExtra("imgid", "")
                iPostpaid.putExtra("amt", "")
                iPostpaid.putExtra("num", "")
                iPostpaid.putExtra("circle", "Select Circle")
                startActivity(iPostpaid)
            } else {
                val iPostpaid = Intent(activity, OperatorListActivity::class.java)
                iPostpaid.putExtra("category", "postpaid")
                startActivity(iPostpaid)
            }

        }

        // The category strings differ in case ("Electricity", "Insurance" against "gas",
        // "prepaid"), and they are passed on exactly as written.
        btn_Electricity.setOnClickListener {

            if (AppUtils.autoOperatorSelector.equals("1")) {
                val iElectricity = Intent(activity, RechargeActivity::class.java)
                iElectricity.putExtra("category", "Electricity")
                iElectricity.putExtra("oprname", "")
                iElectricity.putExtra("imgid", "")
                iElectricity.putExtra("amt", "")
                iElectricity.putExtra("num", "")
                iElectricity.putExtra("circle", "Select Circle")
                startActivity(iElectricity)
            } else {
                val iElectricity = Intent(activity, OperatorListActivity::class.java)
                iElectricity.putExtra("category", "Electricity")
                startActivity(iElectricity)
            }
        }

        btn_gas.setOnClickListener {

            if (AppUtils.autoOperatorSelector.equals("1")) {
                val iGas = Intent(activity, RechargeActivity::class.java)
                iGas.putExtra("category", "gas")
                iGas.putExtra("oprname", "")
                iGas.putExtra("imgid", "")
                iGas.putExtra("amt", "")
                iGas.putExtra("num", "")
                iGas.putExtra("circle", "Select Circle")
                startActivity(iGas)
            } else {
                val iGas = Intent(activity, OperatorListActivity::class.java)
                iGas.putExtra("category", "gas")
                startActivity(iGas)
            }
        }

        btn_Insurance.setOnClickListener {

            if (AppUtils.autoOperatorSelector.equals("1")) {
                val iInsurance = Intent(activity, RechargeActivity::class.java)
                iInsurance.putExtra("category", "Insurance")
                iInsurance.putExtra("oprname", "")
                iInsurance.putExtra("imgid", "")
                iInsurance.putExtra("amt", "")
                iInsurance.putExtra("num", "")
                iInsurance.putExtra("circle", "Select Circle")
                startActivity(iInsurance)
            } else {
                val iInsurance = Intent(activity, OperatorListActivity::class.java)
                iInsurance.putExtra("category", "Insurance")
                startActivity(iInsurance)
            }

        }

        // This listener and the ones after it open their activity with no extras and no result
        // handling.
        btn_add_account.setOnClickListener {
            val iadduser = Intent(activity, AddMemberActivity::class.java)
            startActivity(iadduser)
        }

        btn_change_password_link.setOnClickListener {
            val iChangePass = Intent(activity, ChangePasswordActivity::class.java)
            startActivity(iChangePass)
        }

        btn_payment_request.setOnClickListener {
            val iPayment = Intent(activity, PaymentrequestActivity::class.java)
            startActivity(iPayment)
        }

        btn_rech_list_link.setOnClickListener {
            val iRechargeReport = Intent(activity, RechargeReportActivity::class.java)
            startActivity(iRechargeReport)
        }

        btn_aeps_link.setOnClickListener {
            val iAEPS = Intent(activity, AEPSActivity::class.java)
            startActivity(iAEPS)
        }

        btn_rch_search_link.setOnClickListener {
            val iRechargeSearch = Intent(activity, RechargeSearchActivity::class.java)
            startActivity(iRechargeSearch)
        }

        btn_ledger_report_link.setOnClickListener {
            val iLedgerReport = Intent(activity, LedgerReportActivity::class.java)
            startActivity(iLedgerReport)
        }

        btn_stock_report_link.setOnClickListener {
            val iStockReport = Intent(activity, StockReportActivity::class.java)
            startActivity(iStockReport)
        }

        btn_purchase_report_link.setOnClickListener {
            val iPurchaseReport = Intent(activity, MyPuchaseActivity::class.java)
            startActivity(iPurchaseReport)
        }

        btn_commission_list_link.setOnClickListener {
            val iCommission = Intent(activity, MyCommissionActivity::class.java)
            startActivity(iCommission)
        }

        btn_userlist_link.setOnClickListener {
            val iUserList = Intent(activity, UserListActivity::class.java)
            startActivity(iUserList)
        }

        btn_stock_transfer_link.setOnClickListener {
            val iStockTransfer = Intent(activity, StockTransferActivity::class.java)
            startActivity(iStockTransfer)
        }

        btn_check_status_link.setOnClickListener {
            val iCheckStatus = Intent(activity, CheckStatusActivity::class.java)
            startActivity(iCheckStatus)
        }

        btn_dmr_transfer_link.setOnClickListener {
            val iDmrTransfer = Intent(activity, SendDmrStockActivity::class.java)
            startActivity(iDmrTransfer)
        }

        btn_dmr_stock_report_link.setOnClickListener {
            val iDmrStockReport = Intent(activity, DmrStockTransferReport::class.java)
            startActivity(iDmrStockReport)
        }

        btn_dmr_report_link.setOnClickListener {
            val iDmrReport = Intent(activity, DmrTransferReportActivity::class.java)
            startActivity(iDmrReport)
        }

        // The requests are queued only after all listeners and view fields are set, so a fast
        // response can safely write to the labels; both requests run in parallel with no ordering
        // between their replies.
        HitProfileApi()
        HitNewsApi()
        return view
    }

    /**
     * Fetches the news line and shows it in the marquee label. A response whose RESPONSESTATUS is
     * anything but "0" updates the text, status "0" leaves it as it is, and parse failures and
     * network errors are dropped silently.
     */
    fun HitNewsApi() {
        val loading = ProgressDialog(activity)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)
        try {
            val URL = ApiInfo.news_list
            val response = Response.Listener<String> { response ->
                loading.dismiss()
                try {
                    val jsonObject = JSONObject(response)
                    // The expected shape is {"server":[{"RESPONSESTATUS":...,
                    // "data":[{"news_text":...}]}]}; a missing key or an empty array throws
                    // JSONException, which the catch below absorbs.
                    val jsonArray = jsonObject.getJSONArray("server")
                    val inobject = jsonArray?.getJSONObject(0)
                    val STATUS = inobject?.getString("RESPONSESTATUS")
                    if (STATUS != "0") {
                        val inside = inobject?.getJSONArray("data")
                        val insider = inside?.getJSONObject(0)
                        MarqueeText.text = insider?.getString("news_text")
                        // A marquee TextView scrolls only while it is selected or focused, so
                        // setting isSelected starts the scrolling once the new text is in place.
                        MarqueeText.isSelected = true
                    }
                } catch (e: Exception) {
                    loading.dismiss()
                }

            }
            // The error listener only dismisses the dialog; the marquee keeps whatever text it
            // had.
            val error = Response.ErrorListener { error -> loading.dismiss() }
            var registerRequest: StringRequest = object : StringRequest(
                Request.Method.POST,
                URL,
                response,
                error

            ) {

                // Volley calls getParams when it builds the body, so the user type is read from
                // preferences at send time, not when HitNewsApi was called.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()

                    params["userType"] = "${activity?.let {
                        TokenInfo.getSharedPreferences(
                            it,
                            AppInfo.user_type
                        )
                    }}"


                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()

                    // Like getParams, this runs when Volley sends the request, so a logout that
                    // happens before sending already yields the blank key.
                    headers["tokenId"] = "${activity?.let {
                        TokenInfo.getSharedPreferences(
                            it,
                            AppInfo.login_key
                        )
                    }}"

                    return headers
                }
            }


            // Volley treats the timeout as milliseconds, so each attempt waits up to 50 seconds.
            // Because retry rethrows the error it receives, the first timeout or failure ends the
            // request and goes straight to the error listener.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // requireActivity throws IllegalStateException when the fragment is detached; the
            // surrounding catch swallows it, so no request is queued and nothing is shown.
            ApiInfo.queue(requireActivity()).add(registerRequest)

        } catch (e: Exception) {

        }
    }

    /**
     * Reloads the profile on request, showing a non-cancelable dialog for the whole round trip. It
     * writes the name, username and both balances, or shows the server's message when
     * RESPONSESTATUS is "0".
     */
    fun HitRefreshProfileApi() {
        val loading = ProgressDialog(activity)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)
        // The dialog is shown before the request is queued and closed by the response or error
        // listener. If queueing throws, the empty catch below leaves the dialog on screen.
        loading.show()
        try {
            val URL = ApiInfo.my_profile
            val response = Response.Listener<String> { response ->
                loading.dismiss()
                try {
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("server")
                    val inobject = jsonArray?.getJSONObject(0)
                    val STATUS = inobject?.getString("RESPONSESTATUS")
                    val MSG = inobject?.getString("message")
                    // Status "0" is the failure case here: the server's message is shown in a
                    // toast and the labels keep their earlier values.
                    if (STATUS == "0") {
                        Toast.makeText(activity, MSG, Toast.LENGTH_LONG).show()
                    } else {
                        val inside = inobject?.getJSONArray("data")
                        val insider = inside?.getJSONObject(0)
                        // All six keys are read before any label is set, so a missing key throws
                        // and leaves the screen unchanged rather than half updated.
                        var UName = insider?.getString("UName")
                        insider?.getString("UMobile")
                        insider?.getString("UType")
                        var UBalStock = insider?.getString("UBalStock")
                        var UUsername = insider?.getString("UUsername")
                        var UDMRStock = insider?.getString("UDMRStock")


                        txt_username.text = UName
                        txt_useracc.text = UUsername
                        txt_RECH_BAL.text = "Main Bal.\n\u20B9 $UBalStock"
                        txt_DMT_BAL.text = "DMT Bal.\n\u20B9 $UDMRStock"

                    }
                } catch (e: Exception) {
                    loading.dismiss()
                }

            }
            // The error listener only closes the dialog; there is no toast, so a network failure
            // looks the same as a silent refresh.
            val error = Response.ErrorListener { error -> loading.dismiss() }
            var registerRequest: StringRequest = object : StringRequest(
                Request.Method.POST,
                URL,
                response,
                error

            ) {

                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()

                    params["userType"] = "${activity?.let {
                        TokenInfo.getSharedPreferences(
                            it,
                            AppInfo.user_type
                        )
                    }}"


                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()

                    headers["tokenId"] = "${activity?.let {
                        TokenInfo.getSharedPreferences(
                            it,
                            AppInfo.login_key
                        )
                    }}"

                    return headers
                }
            }


            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            ApiInfo.queue(requireActivity()).add(registerRequest)

        } catch (e: Exception) {

        }
    }

    /**
     * Runs once from onCreateView. It parses and displays the profile exactly as
     * HitRefreshProfileApi does, but shows no dialog and ignores both network errors and parse
     * errors.
     */
    fun HitProfileApi() {

        try {
            val URL = ApiInfo.my_profile
            val response = Response.Listener<String> { response ->
                try {
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("server")
                    val inobject = jsonArray?.getJSONObject(0)
                    val STATUS = inobject?.getString("RESPONSESTATUS")
                    val MSG = inobject?.getString("message")
                    if (STATUS == "0") {
                        Toast.makeText(activity, MSG, Toast.LENGTH_LONG).show()
                    } else {
                        val inside = inobject?.getJSONArray("data")
                        val insider = inside?.getJSONObject(0)
                        var UName = insider?.getString("UName")
                        // As in HitRefreshProfileApi, a missing UMobile or UType key throws, and the
                        // catch leaves all four labels unchanged.
                        insider?.getString("UMobile")
                        insider?.getString("UType")
                        var UBalStock = insider?.getString("UBalStock")
                        var UUsername = insider?.getString("UUsername")
                        var UDMRStock = insider?.getString("UDMRStock")


                        txt_username.text = UName
                        txt_useracc.text = UUsername
                        txt_RECH_BAL.text = "Main Bal.\n\u20B9 $UBalStock"
                        txt_DMT_BAL.text = "DMT Bal.\n\u20B9 $UDMRStock"

                    }
                } catch (e: Exception) {

                }

            }
            // This empty error listener means a failed first load leaves the labels at their
            // layout defaults until the user refreshes.
            val error = Response.ErrorListener { error -> }
            var registerRequest: StringRequest = object : StringRequest(
                Request.Method.POST,
                URL,
                response,
                error

            ) {

                // Read at send time, as in HitNewsApi.
                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()

                    params["userType"] = "${activity?.let {
                        TokenInfo.getSharedPreferences(
                            it,
                            AppInfo.user_type
                        )
                    }}"


                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()

                    headers["tokenId"] = "${activity?.let {
                        TokenInfo.getSharedPreferences(
                            it,
                            AppInfo.login_key
                        )
                    }}"

                    return headers
                }
            }


            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            ApiInfo.queue(requireActivity()).add(registerRequest)

        } catch (e: Exception) {

        }
    }

    /**
     * Only results that carry AEPS_REQUEST_CODE are examined. The RESULT_OK branch uses data!!, so
     * a null intent there throws, while the RESULT_CANCELED branch checks data for null before
     * reading the result extra.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AEPS_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    data!!.getStringExtra("result")
                }
                Activity.RESULT_CANCELED -> {
                    if (data != null) {
                        val networkError = data.getStringExtra("result")
                        if (networkError != null && networkError.equals(
                                "",
                                true
                            )
                        ) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the EkoPay launch settings and opens EkoPayActivity for a result. RESPONSESTATUS "1"
     * means refusal: the MESSAGE text is shown in a toast. Any other status reads eleven fields
     * from the same server object and passes them on as extras.
     */
    fun HitInitiateAEPSApi() {
        val loading = ProgressDialog(activity)
        loading.setMessage("\tAEPS Loading...")
        loading.setCancelable(false)
        loading.show()
        try {
            val URL = ApiInfo.initiate
            val response = Response.Listener<String> { response ->
                loading.dismiss()
                try {
                    val jsonObject = JSONObject(response)
                    val jsonArray = jsonObject.getJSONArray("server")
                    val inobject = jsonArray?.getJSONObject(0)
                    val STATUS = inobject?.getString("RESPONSESTATUS")
                    val MSG = inobject?.getString("MESSAGE")
                    // The status sense is the reverse of the profile calls, where "0" marks
                    // failure; here "1" stops the launch. The message key is also MESSAGE in
                    // capitals, not message.
                    if (STATUS == "1") {
                        Toast.makeText(activity, MSG, Toast.LENGTH_LONG).show()
                    } else {
                        // The launch fields sit directly in the first server object, not under a
                        // data array. A single missing key throws, and the catch closes the dialog
                        // without opening EkoPay.
                        val environment = inobject?.getString("environment")
                        val product = inobject?.getString("product")
                        val secret_key_timestamp = inobject?.getString("secret_key_timestamp")
                        val secret_key = inobject?.getString("secret_key")
                        val developer_key = inobject?.getString("developer_key")
                        val initiator_id = inobject?.getString("initiator_id")
                        val callback_url = inobject?.getString("callback_url")
                        val user_code = inobject?.getString("user_code")
                        val initiator_logo_url = inobject?.getString("initiator_logo_url")
                        val partner_name = inobject?.getString("partner_name")
                        val language = inobject?.getString("language")


                        // Each extra keeps the same key name as its JSON field, so the server's
                        // field names decide what EkoPayActivity receives.
                        val ekoPayIntent = Intent(activity, EkoPayActivity::class.java)
                        val extras = Bundle()
                        extras.putString("environment", environment)
                        extras.putString("product", product)
                        extras.putString("secret_key_timestamp", secret_key_timestamp)
                        extras.putString("secret_key", secret_key)
                        extras.putString("developer_key", developer_key)
                        extras.putString("initiator_id", initiator_id)
                        extras.putString("callback_url", callback_url)
                        extras.putString("user_code", user_code)
                        extras.putString("initiator_logo_url", initiator_logo_url)
                        extras.putString("partner_name", partner_name)
                        extras.putString("language", language)

                        ekoPayIntent.putExtras(extras)
                        // Starting for a result with AEPS_REQUEST_CODE sends the EkoPay outcome
                        // back to onActivityResult on this fragment.
                        startActivityForResult(ekoPayIntent, AEPS_REQUEST_CODE)

                    }
                } catch (e: Exception) {
                    loading.dismiss()
                }

            }
            // Unlike the profile and news calls, a network failure here tells the user, with a
            // "Server Error" toast after the dialog closes.
            val error = Response.ErrorListener { error ->
                loading.dismiss()
                Toast.makeText(activity, "Server Error", Toast.LENGTH_LONG).show()
            }
            // This call uses GET, while the profile and news calls use POST; the headers, the
            // getParams override and the retry policy are otherwise the same.
            var registerRequest: StringRequest = object : StringRequest(
                Request.Method.GET,
                URL,
                response,
                error

            ) {

                override fun getParams(): Map<String, String> {
                    val params = HashMap<String, String>()

                    params["userType"] = "${activity?.let {
                        TokenInfo.getSharedPreferences(
                            it,
                            AppInfo.user_type
                        )
                    }}"


                    return params
                }

                override fun getHeaders(): Map<String, String> {
                    val headers = HashMap<String, String>()

                    headers["tokenId"] = "${activity?.let {
                        TokenInfo.getSharedPreferences(
                            it,
                            AppInfo.login_key
                        )
                    }}"

                    return headers
                }
            }


            // The policy matches the other calls: a 50-second timeout and no second attempt,
            // because retry rethrows.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return 50000
                }

                override fun getCurrentRetryCount(): Int {
                    return 50000
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            ApiInfo.queue(requireActivity()).add(registerRequest)

        } catch (e: Exception) {

        }
    }
}
