/*
 * Drives the dashboard screen: it inflates the layout, binds its views into fields, and hooks its
 * buttons and icons to start activities, open a chat link or swap in a help fragment. After the
 * wiring, onCreateView starts a timed banner carousel and sends three token-carrying POST
 * requests. Their listeners write news, recharge totals and wallet balances into the bound views.
 * The session token is read from shared preferences before any request is built, and each
 * request's getParams reads it only when Volley sends it. The carousel's Timer and the shared
 * support button last until onDestroyView, which cancels and clears them.
 */
package com.torrelin.user.top10pay.Fragments

import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.RetryPolicy
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.torrelin.user.kaushikpay.AppTools.AppUtils
import com.torrelin.user.top10pay.Activities.Home.AEPS.AEPSActivity
import com.torrelin.user.top10pay.Activities.Home.AddMemberActivity
import com.torrelin.user.top10pay.Activities.Home.ChangeMpin
import com.torrelin.user.top10pay.Activities.Home.ChangePasswordActivity
import com.torrelin.user.top10pay.Activities.Home.CheckStatusActivity
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.DmrMobileActivity
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.DmrStockTransferReport
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.DmrTransferReportActivity
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.SendDmrStockActivity
import com.torrelin.user.top10pay.Activities.Home.NotificationActivity
import com.torrelin.user.top10pay.Activities.Home.PaymentrequestActivity
import com.torrelin.user.top10pay.Activities.Home.PaytmActivity.AddStockMoney
import com.torrelin.user.top10pay.Activities.Home.QRCodeActivity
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
import com.torrelin.user.top10pay.Adapters.MyCustomPagerAdapter
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.TokenInfo
import com.torrelin.user.top10pay.R

import java.util.Timer
import java.util.TimerTask

import org.json.JSONArray
import org.json.JSONObject

/**
 * View references are nullable fields filled in onCreateView, because the request listeners and
 * the pager listener write to them later, after onCreateView has returned.
 */
class DashboardFrag : Fragment() {
    /**
     * The summary labels are written only from network responses: HitRechargeInfo fills the
     * success, failed and pending lines, and HitProfileApi fills the two balances and the account
     * name.
     */
    var tvSuccessHits : TextView? = null
    var tvSuccessAmt: TextView? = null
    var tvPendingHits: TextView? = null
    var tvFailedHits: TextView? = null
    var tvWalletBal: TextView? = null
    var tvDMRWalletBal: TextView? = null
    var tvAccount: TextView? = null
    /**
     * Assigned in onCreateView before any request is built, and read by each request's getParams.
     * Reading it before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var Token : String

    /**
     * These three fields are used only by the support button's click handler, which builds and
     * commits one transaction each time it runs.
     */
    var fm: FragmentManager? = null
    var ft: FragmentTransaction? = null
    var fragment: Fragment? = null

    companion object{
        /**
         * Kept in the companion object, so it is shared by every instance of this fragment and
         * holds the view from the most recent onCreateView until that view is destroyed.
         */
        var btnSupport : LinearLayout? = null
    }

    /**
     * Unlike the other service buttons, which are locals in onCreateView, this one is kept as a
     * field; it is assigned before its listener is set.
     */
    lateinit var btn_prepaid:Button
    var viewPager: ViewPager? = null
    /**
     * Six entries (three banners, each shown twice). The pager wraps at this count, and the six
     * dot indicators depend on it.
     */
    var images = intArrayOf(
        R.drawable.banner1,
        R.drawable.banner2,
        R.drawable.banner3,
        R.drawable.banner1,
        R.drawable.banner2,
        R.drawable.banner3,
    )

    //Initializing CustomPagerAdapter
    var myCustomPagerAdapter: MyCustomPagerAdapter? = null

    /**
     * Index of the page the next timer tick will show. The Update runnable advances it, and manual
     * swipes do not change it, so after a swipe the carousel resumes from its own count.
     */
    var currentPage = 0
    /**
     * Created in pagerload and cancelled in onDestroyView; one Timer thread exists per created
     * view.
     */
    var timer: Timer? = null
    /**
     * Together with PERIOD_MS this gives ticks at 500 ms, 2500 ms, 4500 ms and so on after
     * pagerload runs, so one pass over the six pages takes 12 seconds.
     */
    val DELAY_MS: Long = 500 //delay in milliseconds before task is to be executed

    val PERIOD_MS: Long = 2000 // time in milliseconds between successive task executions.

    /**
     * Assigned in onCreateView and written only by the news response listener.
     */
    lateinit var MarqueeTextNews: TextView
    /**
     * One indicator per entry in images. Position n of the pager lights indicator n+1 (filled
     * circle) and sets the other five to the outline drawable.
     */
    var dot_indicator1: ImageView? = null
    var dot_indicator2: ImageView? = null
    var dot_indicator3: ImageView? = null
    var dot_indicator4: ImageView? = null
    var dot_indicator5: ImageView? = null
    var dot_indicator6: ImageView? = null
    /**
     * Tapping it opens NotificationActivity; it is not written by any response.
     */
    var company_notify: TextView? = null
    /**
     * Binds every view first, sets the click listeners, and only then starts the carousel and the
     * three requests, since pagerload and the response listeners need the bound fields. The
     * requests are asynchronous, so the view is returned before any data arrives.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view: View = inflater.inflate(R.layout.fragment_dashboard_page, container, false)

        /**BannerStrip */
        MarqueeTextNews = view.findViewById(R.id.MarqueeTextNews)

        // The dots must be bound before pagerload runs: it sets their starting images through safe
        // calls, so an unbound indicator would be skipped silently.
        dot_indicator1 = view.findViewById(R.id.dot_indicator1)
        dot_indicator2 = view.findViewById(R.id.dot_indicator2)
        dot_indicator3 = view.findViewById(R.id.dot_indicator3)
        dot_indicator4 = view.findViewById(R.id.dot_indicator4)
        dot_indicator5 = view.findViewById(R.id.dot_indicator5)
        dot_indicator6 = view.findViewById(R.id.dot_indicator6)


        /**end Banner Strip */
        viewPager = view.findViewById(R.id.viewPager)
        tvSuccessHits=view.findViewById(R.id.tvSuccessHits)
        tvSuccessAmt=view.findViewById(R.id.tvSuccessAmt)
        tvPendingHits=view.findViewById(R.id.tvPendingHits)
        tvFailedHits=view.findViewById(R.id.tvFailedHits)
        tvWalletBal=view.findViewById(R.id.tvWalletBal)
        tvDMRWalletBal=view.findViewById(R.id.tvDMRWalletBal)
        company_notify = view.findViewById(R.id.company_notify)
        tvAccount=view.findViewById(R.id.tvAccount)

        btn_prepaid=view.findViewById(R.id.btn_prepaid)
        val btn_dth=view.findViewById<Button>(R.id.btn_dth)
        val btn_postpaid=view.findViewById<Button>(R.id.btn_postpaid)
        val btn_Electricity=view.findViewById<Button>(R.id.btn_Electricity)
        val btn_gas=view.findViewById<Button>(R.id.btn_gas)
        val btn_Insurance=view.findViewById<Button>(R.id.btn_Insurance)

        /*** Report Links*/
        val btn_rech_list_link=view.findViewById<Button>(R.id.btn_rech_list_link)
        val btn_ledger_report_link=view.findViewById<Button>(R.id.btn_ledger_report_link)
        val btn_stock_report_link=view.findViewById<Button>(R.id.btn_stock_report_link)
        val btn_commission_list_link=view.findViewById<Button>(R.id.btn_commission_list_link)
        val btn_purchase_report_link=view.findViewById<Button>(R.id.btn_purchase_report_link)
        val btn_rch_search_link=view.findViewById<Button>(R.id.btn_rch_search_link)
        val btn_stock_transfer_link=view.findViewById<Button>(R.id.btn_stock_transfer_link)

        /** Manage Account Links*/
        val btn_add_account=view.findViewById<Button>(R.id.btn_add_account)
        val btn_check_status_link=view.findViewById<Button>(R.id.btn_check_status_link)
        val btn_userlist_link=view.findViewById<Button>(R.id.btn_userlist_link)
        val btn_payment_request=view.findViewById<Button>(R.id.btn_payment_request)
        val btn_change_password_link=view.findViewById<Button>(R.id.btn_change_password_link)
        val btnChangeMPIN=view.findViewById<Button>(R.id.btnChangeMPIN)

        /** AEPS*/
        val btn_aeps_link=view.findViewById<Button>(R.id.btn_aeps_link)

        /***DMR Related*/
        val btn_dmr_transfer_link=view.findViewById<Button>(R.id.btn_dmr_transfer_link)
        val btn_dmr_stock_report_link=view.findViewById<Button>(R.id.btn_dmr_stock_report_link)
        val btn_dmr_report_link=view.findViewById<Button>(R.id.btn_dmr_report_link)
        val btnFasTag=view.findViewById<Button>(R.id.btnFasTag)
        val btnGoogleRadeem=view.findViewById<Button>(R.id.btnGoogleRadeem)
        val btnDmr=view.findViewById<Button>(R.id.btnDmr)
        val btnWhatsApp=view.findViewById<Button>(R.id.btnWhatsApp)
        val tv_addMoney=view.findViewById<TextView>(R.id.tv_addMoney)
        val ivQRCode=view.findViewById<ImageView>(R.id.ivQRCode)
        val ivRefresh=view.findViewById<ImageView>(R.id.ivRefresh)
        btnSupport=view.findViewById(R.id.btnSupport)
        // The let yields null when the fragment has no activity, and a nullable String plus ""
        // produces the text "null", so Token holds a String even in that case; it is then sent as
        // the token parameter.
        Token = activity?.let { TokenInfo.getSharedPreferences(it, AppInfo.login_key) } + ""

        // Opens the chat link with ACTION_VIEW. If no installed app or browser can handle it, the
        // ActivityNotFoundException is caught and the tap has no visible effect.
        btnWhatsApp.setOnClickListener(View.OnClickListener {
            val toNumber = "+91 0000000000"

            try {
                val url =
                    "https://api.whatsapp.com/send?phone=$toNumber"
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            } catch (e: ActivityNotFoundException) {
            }
        })


        // Refresh re-requests only the profile, so the two balances and the account name update;
        // the news text and the recharge totals stay as they were.
        ivRefresh.setOnClickListener(View.OnClickListener { HitProfileApi() })
        // Replaces whatever sits in the host activity's R.id.frame_fragment container with a new
        // HelpFrag. No back-stack entry is added, so this fragment's view is destroyed and
        // onDestroyView stops the carousel.
        btnSupport!!.setOnClickListener(View.OnClickListener {
            fm = activity?.supportFragmentManager
            ft = fm!!.beginTransaction()
            fragment = HelpFrag()

            ft!!.replace(
                R.id.frame_fragment, fragment as HelpFrag
            )
            ft!!.commit()
        })
        // Like the next few handlers, this starts one activity with no extras; each tap starts a
        // new instance.
        ivQRCode.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, QRCodeActivity::class.java)
            startActivity(intent)
        })
        btnDmr.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, DmrMobileActivity::class.java)
            startActivity(intent)
        })
        tv_addMoney.setOnClickListener(View.OnClickListener {
            val intent = Intent(activity, AddStockMoney::class.java)
            startActivity(intent)
        })

        company_notify!!.setOnClickListener(View.OnClickListener {
        val  intent = Intent(activity, NotificationActivity::class.java)
            startActivity(intent)
        })

        // When AppUtils.autoOperatorSelector equals "1", the flow skips operator choice and opens
        // RechargeActivity with placeholder extras: the operator label "Choose Operator", the
        // circle label "Select Circle", and empty image id, amount and number. Otherwise
        // OperatorListActivity opens with only the category. For example, a selector of "0" sends
        // a prepaid tap to the operator list.
        btn_prepaid.setOnClickListener {
            if(AppUtils.autoOperatorSelector.equals("1") ){
                val intent = Intent(activity, RechargeActivity::class.java)
                intent.putExtra("category", "prepaid")
                intent.putExtra("oprname", "Choose Operator")
                intent.putExtra("imgid", "")
                intent.putExtra("amt", "")
                intent.putExtra("num", "")
                intent.putExtra("circle", "Select Circle")
                startActivity(intent)
            }else{
                val intent = Intent(activity, OperatorListActivity::class.java)
                intent.putExtra("category", "prepaid")
                startActivity(intent)
            }

        }
        // DTH ignores the operator-selector flag and always goes to the operator list, unlike the
        // other bill categories in this file.
        btn_dth.setOnClickListener {
            val intent = Intent(activity, OperatorListActivity::class.java)
            intent.putExtra("category", "DTH")
            startActivity(intent)
        }

        // The category extra is passed exactly as written, so its letter case varies: "prepaid",
        // "postpaid" and "gas" are lower case, while "Electricity", "Insurance", "FasTag" and
        // "Google" are capitalised. The receiving activities see these strings as they stand.
        btn_postpaid.setOnClickListener {
            if(AppUtils.autoOperatorSelector.equals("1") ){
                val intent = Intent(activity, RechargeActivity::class.java)
                intent.putExtra("category", "postpaid")
                intent.putExtra("oprname", "Choose Operator")
                intent.putExtra("imgid", "")
                intent.putExtra("amt", "")
                intent.putExtra("num", "")
                intent.putExtra("circle", "Select Circle")
                startActivity(intent)
            }else{
                val intent = Intent(activity, OperatorListActivity::class.java)
                intent.putExtra("category", "postpaid")
                startActivity(intent)
            }
        }

        btn_Electricity.setOnClickListener {
            if(AppUtils.autoOperatorSelector.equals("1") ){
                val intent = Intent(activity, RechargeActivity::class.java)
                intent.putExtra("category", "Electricity")
                intent.putExtra("oprname", "Choose Operator")
                intent.putExtra("imgid", "")
                intent.putExtra("amt", "")
                intent.putExtra("num", "")
                intent.putExtra("circle", "Select Circle")
                startActivity(intent)
            }else{
                val intent = Intent(activity, OperatorListActivity::class.java)
                intent.putExtra("category", "Electricity")
                startActivity(intent)
            }
        }

        btn_gas.setOnClickListener {
            if(AppUtils.autoOperatorSelector.equals("1") ){
                val intent = Intent(activity, RechargeActivity::class.java)
                intent.putExtra("category", "gas")
                intent.putExtra("oprname", "Choose Operator")
                intent.putExtra("imgid", "")
                intent.putExtra("amt", "")
                intent.putExtra("num", "")
                intent.putExtra("circle", "Select Circle")
                startActivity(intent)
            }else{
                val intent = Intent(activity, OperatorListActivity::class.java)
                intent.putExtra("category", "gas")
                startActivity(intent)
            }
        }

        btn_Insurance.setOnClickListener {
            if(AppUtils.autoOperatorSelector.equals("1") ){
                val intent = Intent(activity, RechargeActivity::class.java)
                intent.putExtra("category", "Insurance")
                intent.putExtra("oprname", "Choose Operator")
                intent.putExtra("imgid", "")
                intent.putExtra("amt", "")
                intent.putExtra("num", "")
                intent.putExtra("circle", "Select Circle")
                startActivity(intent)
            }else{
                val intent = Intent(activity, OperatorListActivity::class.java)
                intent.putExtra("category", "Insurance")
                startActivity(intent)
            }
        }
        // Same two-way branch as the bill buttons above, with "FasTag" as the category.
        btnFasTag.setOnClickListener {
            if(AppUtils.autoOperatorSelector.equals("1") ){
                val intent = Intent(activity, RechargeActivity::class.java)
                intent.putExtra("category", "FasTag")
                intent.putExtra("oprname", "Choose Operator")
                intent.putExtra("imgid", "")
                intent.putExtra("amt", "")
                intent.putExtra("num", "")
                intent.putExtra("circle", "Select Circle")
                startActivity(intent)
            }else{
                val intent = Intent(activity, OperatorListActivity::class.java)
                intent.putExtra("category", "FasTag")
                startActivity(intent)
            }
        }
        // Same two-way branch, with "Google" as the category.
        btnGoogleRadeem.setOnClickListener {
            if(AppUtils.autoOperatorSelector.equals("1") ){
                val intent = Intent(activity, RechargeActivity::class.java)
                intent.putExtra("category", "Google")
                intent.putExtra("oprname", "Choose Operator")
                intent.putExtra("imgid", "")
                intent.putExtra("amt", "")
                intent.putExtra("num", "")
                intent.putExtra("circle", "Select Circle")
                startActivity(intent)
            }else{
                val intent = Intent(activity, OperatorListActivity::class.java)
                intent.putExtra("category", "Google")
                startActivity(intent)
            }
        }

        // Account-management buttons each start their screen with no extras.
        btn_add_account.setOnClickListener {
            val intent = Intent(activity, AddMemberActivity::class.java)
            startActivity(intent)
        }
        btn_change_password_link.setOnClickListener {
            val intent = Intent(activity, ChangePasswordActivity::class.java)
            startActivity(intent)
        }
        btnChangeMPIN.setOnClickListener {
            val intent = Intent(activity, ChangeMpin::class.java)
            startActivity(intent)
        }

        btn_payment_request.setOnClickListener {
            val intent = Intent(activity, PaymentrequestActivity::class.java)
            startActivity(intent)
        }

        // Report buttons likewise start their report screen with no extras; any filtering is left
        // to the started activity.
        btn_rech_list_link.setOnClickListener {
            val intent = Intent(activity, RechargeReportActivity::class.java)
            startActivity(intent)
        }

        btn_aeps_link.setOnClickListener {
            val intent = Intent(activity, AEPSActivity::class.java)
            startActivity(intent)
        }

        btn_rch_search_link.setOnClickListener {
            val intent = Intent(activity, RechargeSearchActivity::class.java)
            startActivity(intent)
        }

        btn_ledger_report_link.setOnClickListener {
            val intent = Intent(activity, LedgerReportActivity::class.java)
            startActivity(intent)
        }

        btn_stock_report_link.setOnClickListener {
            val intent = Intent(activity, StockReportActivity::class.java)
            startActivity(intent)
        }
        btn_purchase_report_link.setOnClickListener {
            val intent = Intent(activity, MyPuchaseActivity::class.java)
            startActivity(intent)
        }
        btn_commission_list_link.setOnClickListener {
            val intent = Intent(activity, MyCommissionActivity::class.java)
            startActivity(intent)
        }

        btn_userlist_link.setOnClickListener {
            val intent = Intent(activity, UserListActivity::class.java)
            startActivity(intent)
        }
        btn_stock_transfer_link.setOnClickListener {
            val intent = Intent(activity, StockTransferActivity::class.java)
            startActivity(intent)
        }

        btn_check_status_link.setOnClickListener {
            val intent = Intent(activity, CheckStatusActivity::class.java)
            startActivity(intent)
        }

        // The three money-transfer links follow the same pattern with no extras.
        btn_dmr_transfer_link.setOnClickListener {
            val intent = Intent(activity, SendDmrStockActivity::class.java)
            startActivity(intent)
        }
        btn_dmr_stock_report_link.setOnClickListener {
            val intent = Intent(activity, DmrStockTransferReport::class.java)
            startActivity(intent)
        }
        btn_dmr_report_link.setOnClickListener {
            val intent = Intent(activity, DmrTransferReportActivity::class.java)
            startActivity(intent)
        }

        // The carousel starts before the requests are queued. The three responses may arrive in
        // any order, and each touches only its own views.
        pagerload()
        HitNewsApi()
        HitRechargeInfo()
        HitProfileApi()
        return view
    }

    // The banner timer and the shared support button belong to this view; a new view starts its own.
    override fun onDestroyView() {
        // Cancelling stops any further TimerTask runs, so no new page changes are posted for the
        // view being destroyed.
        timer?.cancel()
        // Clearing the companion reference stops the shared field from keeping the destroyed view,
        // and the activity it belongs to, reachable.
        btnSupport = null
        super.onDestroyView()
    }

    /**
     * Shows a non-cancelable progress dialog, then POSTs the token to ApiInfo.news_list. The
     * expected reply is an object with a "server" array whose first element holds RESPONSESTATUS
     * and a "data" array, and the first data entry holds news_text. The dialog is dismissed by the
     * success listener, by its parse-error catch, and by the error listener.
     */
    fun HitNewsApi() {
        val loading=ProgressDialog(activity)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)
        loading.show()

        try {

            val URL= ApiInfo.news_list

            // Declared as vars outside the listener so the lambda can capture and reassign them;
            // each response overwrites them.
            var jsonObject: JSONObject?=null
            var jsonArray: JSONArray?=null
            var inobject: JSONObject?=null
            var inside: JSONArray? = null
            var insider: JSONObject?=null

            var STATUS:String?=null
            var news_text:String?=null

            val listener: Response.Listener<String> = Response.Listener<String> { response ->
                System.out.println("ddddddd"+response)

                // Dismissed before parsing so the dialog closes even when the body is not the
                // expected JSON.
                loading.dismiss()
                try {
                    jsonObject = JSONObject(response)

                    jsonArray = jsonObject?.getJSONArray("server")
                    inobject = jsonArray?.getJSONObject(0)

                    // getString throws JSONException when the key is missing, which lands in the
                    // catch below. The status is compared as text: "0" means nothing to show, and
                    // any other value, such as "1", is treated as data being present.
                    STATUS = inobject?.getString("RESPONSESTATUS")


                    if (STATUS == "0") {


                    }
                    else {
                        // Only the first element of data is read; additional news entries are
                        // ignored, and an empty array throws into the catch.
                        inside = inobject?.getJSONArray("data");
                        insider = inside?.getJSONObject(0)

                        news_text=insider?.getString("news_text")

                        // An empty news_text puts a fixed message in the marquee; otherwise the
                        // text is shown and the view is selected, which is what lets a
                        // marquee-ellipsized TextView start scrolling.
                        if(news_text=="")
                        {
                            MarqueeTextNews.setText("No News Available")
                        }
                        else{
                            MarqueeTextNews.setSelected(true)
                            MarqueeTextNews.text=news_text

                        }



                    }
                } catch (e: Exception) {
                    loading.dismiss()
                }
            }
            // On a network or server error only the dialog is closed; the marquee keeps whatever
            // text it had.
            val errorListener: Response.ErrorListener = Response.ErrorListener { error ->
                loading.dismiss()
            }
            // Volley sends the map from getParams as a form-encoded POST body, so the token is not
            // part of the URL.
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                // Sends the session token with the request
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["token"] = Token
                    return params
                }
            }
            // With a retry count of 0 and retry rethrowing the error, the first timeout or failure
            // goes straight to the error listener; there is no second attempt.
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // requireActivity throws IllegalStateException when the fragment is not attached; the
            // outer catch absorbs that, and the request is then never queued.
            ApiInfo.queue(requireActivity()).add(registerRequest)
        } catch (e: Exception) {
        }
    }

    /**
     * Fetches the profile and fills in the two wallet balances and the account name. No progress
     * dialog is used; network or parse errors keep the balances and show "Error !!".
     */
    fun HitProfileApi() {

        try {

            val URL= ApiInfo.my_profile

            // Same capture-and-reassign pattern as in HitNewsApi; the eight string fields are
            // scratch values for one response.
            var jsonObject: JSONObject?=null
            var jsonArray: JSONArray?=null
            var inobject: JSONObject?=null
            var inside: JSONArray? = null
            var insider: JSONObject?=null

            var STATUS:String?=null
            var MSG:String?=null
            var UName:String?=null
            var UMobile:String?=null
            var UType:String?=null
            var UBalStock:String?=null
            var UDMRStock:String?=null
            var UUsername:String?=null



            val listener: Response.Listener<String> = Response.Listener<String> { response ->

                try {
                    jsonObject = JSONObject(response)

                    jsonArray = jsonObject?.getJSONArray("server")
                    inobject = jsonArray?.getJSONObject(0)

                    STATUS = inobject?.getString("RESPONSESTATUS")
                    // The message is read before the status branch, so a reply without a "message"
                    // key ends in the catch and shows "Error !!" even when the status is non-zero.
                    MSG = inobject?.getString("message")


                    if (STATUS == "0") {

                        // With status "0" the server's message is shown to the user and the
                        // balance labels keep their previous text.
                        Toast.makeText(activity,MSG, Toast.LENGTH_LONG).show()

                    }
                    else {
                        inside = inobject?.getJSONArray("data");
                        insider = inside?.getJSONObject(0)

                        // getString throws on any missing key, so all six keys must be present; if
                        // one is absent the catch runs before any label is updated.
                        UName=insider?.getString("UName")
                        UMobile=insider?.getString("UMobile")
                        UType=insider?.getString("UType")
                        UBalStock=insider?.getString("UBalStock")
                        UUsername=insider?.getString("UUsername")
                        UDMRStock=insider?.getString("UDMRStock")

                        // Balances are shown as received, prefixed with the rupee sign; for
                        // example a UBalStock of "150.00" displays as "₹ 150.00". No number
                        // parsing or formatting is done.
                        tvWalletBal?.text ="₹ "+UBalStock
                        tvDMRWalletBal?.text ="₹ "+UDMRStock
                        tvAccount?.text =UUsername

                    }
                } catch (e: Exception) {
                    // activity?.let skips the toast when the fragment has already been detached by
                    // the time the response arrives.
                    activity?.let { Toast.makeText(it, "Error !!", Toast.LENGTH_LONG).show() }
                }
            }
            val errorListener: Response.ErrorListener = Response.ErrorListener { error ->
                activity?.let { Toast.makeText(it, "Error !!", Toast.LENGTH_LONG).show() }
            }
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                // Sends the session token with the request
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["token"] = Token
                    return params
                }
            }
            // Same no-retry policy as the news request: one attempt, then the error listener shows
            // "Error !!".
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // Called from onCreateView and again from the refresh icon; each call queues a
            // separate request, so rapid taps can lead to several responses writing the same
            // labels.
            ApiInfo.queue(requireActivity()).add(registerRequest)
        } catch (e: Exception) {
        }
    }

    /**
     * Fetches the recharge summary from ApiInfo.recharge_info with the same envelope as the other
     * two calls, behind its own non-cancelable progress dialog. The news request may show a second
     * dialog at the same time.
     */
    fun HitRechargeInfo() {
        val loading=ProgressDialog(activity)
        loading.setMessage("\tPlease Wait...")
        loading.setCancelable(false)
        loading.show()

        try {

            val URL= ApiInfo.recharge_info

            var jsonObject: JSONObject?=null
            var jsonArray: JSONArray?=null
            var inobject: JSONObject?=null
            var inside: JSONArray? = null
            var insider: JSONObject?=null

            var STATUS:String?=null
            var SuccessHits:String?=null
            var SuccessAmt:String?=null
            var FailureHits:String?=null
            var FailureAmt:String?=null
            var ReceivedHits:String?=null
            var ReceivedAmt:String?=null



            val listener: Response.Listener<String> = Response.Listener<String> { response ->
                System.out.println("rechargeInfo "+response)
                // Dismissed first so that a malformed body, caught below, still closes the dialog.
                loading.dismiss()
                try {
                    jsonObject = JSONObject(response)

                    jsonArray = jsonObject?.getJSONArray("server")
                    inobject = jsonArray?.getJSONObject(0)

                    STATUS = inobject?.getString("RESPONSESTATUS")


                    // Status "0" leaves the three summary labels showing their layout text.
                    if (STATUS == "0") {

                    }
                    else {
                        inside = inobject?.getJSONArray("data");
                        insider = inside?.getJSONObject(0)

                        // All six keys are read with getString, so a missing key aborts before any
                        // label changes.
                        SuccessHits=insider?.getString("SuccessHits")
                        SuccessAmt=insider?.getString("SuccessAmt")
                        FailureHits=insider?.getString("FailureHits")
                        FailureAmt=insider?.getString("FailureAmt")
                        ReceivedHits=insider?.getString("ReceivedHits")
                        ReceivedAmt=insider?.getString("ReceivedAmt")

                        // Each line is built as label, rupee sign, amount, then the count in
                        // parentheses. For example, a SuccessAmt of "1200" with SuccessHits "8"
                        // gives "Success : ₹ 1200(8)". The pending line takes its numbers from the
                        // ReceivedAmt and ReceivedHits fields.
                        tvSuccessAmt?.text="Success : "+"\u20B9 " +SuccessAmt+"("+SuccessHits+")"
                        tvFailedHits?.text="Failed : "+"\u20B9 " +FailureAmt+"("+FailureHits+")"
                        tvPendingHits?.text="Pending : "+"\u20B9 " +ReceivedAmt+"("+ReceivedHits+")"

                    }
                } catch (e: Exception) {
                    loading.dismiss()
                }
            }
            // A failed request only closes the dialog; no message is shown and the labels keep
            // their previous text.
            val errorListener: Response.ErrorListener = Response.ErrorListener { error ->
                loading.dismiss()
            }
            val registerRequest = object : StringRequest(Request.Method.POST, URL, listener, errorListener) {
                // Sends the session token with the request
                override fun getParams(): MutableMap<String, String> {
                    val params: MutableMap<String, String> = HashMap()
                    params["token"] = Token
                    return params
                }
            }
            registerRequest.setRetryPolicy(object : RetryPolicy {
                override fun getCurrentTimeout(): Int {
                    return DefaultRetryPolicy.DEFAULT_TIMEOUT_MS
                }

                override fun getCurrentRetryCount(): Int {
                    return 0
                }

                @Throws(VolleyError::class)
                override fun retry(error: VolleyError) {
                    throw error
                }
            })
            // Queued after the news request, but with no ordering guarantee between their
            // responses.
            ApiInfo.queue(requireActivity()).add(registerRequest)
        } catch (e: Exception) {
        }
    }




    /**
     * Pager Load Function defines for create customize pager which can getting time wise
     */

    private fun pagerload() {
        // The adapter is built only while the fragment has an activity. If the activity is null,
        // both the adapter and the pager's content stay empty, while the timer below is still
        // started.
        myCustomPagerAdapter = activity?.let { MyCustomPagerAdapter(it, images) }

        viewPager?.adapter = myCustomPagerAdapter
        /*
         * After setting the adapter use the timer
         * */
        val handler = Handler()
        val Update = Runnable {
            // The reset happens before use, so currentPage never reaches images.size when it is
            // passed to the pager. The resulting sequence is 0,1,2,3,4,5,0,…
            if (currentPage == images.size) {
                currentPage = 0
            }
            // Post-increment passes the old value, so the first tick, at 500 ms, selects page 0,
            // which is already shown. The first visible slide therefore happens at the second
            // tick, 2500 ms after start, and smooth scrolling is requested each time.
            viewPager?.setCurrentItem(currentPage++, true)
        }
        // A new Timer is made per call; pagerload runs once per created view, and onDestroyView
        // cancels it.
        timer = Timer()
        // The three-argument schedule is fixed-delay: each run is timed from when the previous one
        // actually ran, so late runs push later ticks back rather than being made up in a burst.
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                handler.post(Update)
            }
        }, DELAY_MS, PERIOD_MS)


        // The starting page is 0, and the change listener is added only afterwards, so the
        // starting dot state is set here directly: first dot filled, the rest outlined.
        dot_indicator1?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
        dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
        // onPageSelected fires for timer-driven changes and for user swipes alike. Exactly one
        // branch matches for positions 0 to 5, and any other position leaves the dots unchanged.
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                if (position == 1) {
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                if (position == 2) {
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                // Positions 3 to 5 show the repeated banners and light dots four to six, so the
                // indicator counts six pages even though three distinct images are shown.
                if (position == 3) {
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                if (position == 4) {
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                }
                if (position == 5) {
                    dot_indicator3?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator2?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator1?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator4?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator5?.setImageResource(R.drawable.ic_baseline_panorama_fish_eye_24)
                    dot_indicator6?.setImageResource(R.drawable.ic_baseline_brightness_1_24)
                }
            }

            // The scroll callbacks are required by the interface and left empty; only page
            // selection affects the dots.
            override fun onPageScrollStateChanged(state: Int) {}
        })
    }


}
