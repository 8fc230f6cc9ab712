/*
 * Holds the app's shared networking values in a companion object, so callers read them as
 * ApiInfo.X without an instance. A lazily created Volley queue is handed out through
 * queue(context), and a nullable Dialog slot can be set and read by any caller. Every endpoint URL
 * is a string built once, when the companion is first used, by appending a fixed path to BASE_URL.
 * Setting the api.url property after that point changes none of them. Calling code picks a URL
 * from here and sends its request through the shared queue.
 */
package com.torrelin.user.top10pay.ApiTools

import android.app.Dialog
import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

class ApiInfo {

    companion object {


        /**
         * One Dialog shared by whatever code assigns it; it is null until set, and any caller may
         * overwrite or clear it.
         */
        var dialog: Dialog? = null

        /**
         * Null until the first queue(context) call creates it; later calls return that same
         * instance and ignore the context they pass.
         */
        private var queue: RequestQueue? = null

        /**
         * The app's one request queue, so that a call doesn't start worker threads of its own that
         * are never stopped.
         */
        fun queue(context: Context): RequestQueue =
            queue ?: Volley.newRequestQueue(context.applicationContext).also { queue = it }

        /**
         * Every URL below is this value plus a path with no leading slash, so it must keep its
         * trailing slash. For example, BASE_URL + "web-services/..." gives exactly one slash
         * between host and path. The JVM system property api.url overrides it.
         */
        val BASE_URL = System.getProperty("api.url") ?: "https://payments.example/"
        /**
         * Prefix for images that ends in a slash, so a file name can be appended directly; it sits
         * below BASE_URL because companion properties are initialized in declaration order.
         */
        val IMG_URL = BASE_URL + "web-services/mobile-url-go-new/opr-img/"

        /**
         * Core routes sit directly under web-services/mobile-url-go-new/ with no further folder.
         */
        val login = BASE_URL + "web-services/mobile-url-go-new/validate-login-new"
        val validate_login_otp = BASE_URL + "web-services/mobile-url-go-new/validate-login-otp"
        val my_profile = BASE_URL + "web-services/mobile-url-go-new/profile"
        val news_list = BASE_URL + "web-services/mobile-url-go-new/news-list"
        val load_opr = BASE_URL + "web-services/mobile-url-go-new/load-opr"
        val do_recharge = BASE_URL + "web-services/mobile-url-go-new/do-recharge"
        val check_offer = BASE_URL + "web-services/mobile-url-go-new/check-offer"
        val designations = BASE_URL + "web-services/mobile-url-go-new/designations"

        val designation_signup = BASE_URL + "web-services/mobile-url-go-new/designation-signup"

        /**
         * These three use underscores rather than hyphens in their paths, so keep the spelling
         * exactly as written when editing them.
         */
        val signup_states = BASE_URL + "web-services/mobile-url-go-new/signup_states"
        val signup_districts = BASE_URL + "web-services/mobile-url-go-new/signup_districts"
        val signup_gender = BASE_URL + "web-services/mobile-url-go-new/signup_gender"

        val create_account = BASE_URL + "web-services/mobile-url-go-new/create-account"
        val signup = BASE_URL + "web-services/mobile-url-go-new/signup"
        val change_pass = BASE_URL + "web-services/mobile-url-go-new/change-pass"
        val change_mpin = BASE_URL + "web-services/mobile-url-go-new/change-mpin"
        val reset_password = BASE_URL + "web-services/mobile-url-go-new/reset-password"
        val get_bank = BASE_URL + "web-services/mobile-url-go-new/get-bank"
        val recharge_list = BASE_URL + "web-services/mobile-url-go-new/recharge-list"
        val recharge_search = BASE_URL + "web-services/mobile-url-go-new/recharge-search"
        val ledger_list = BASE_URL + "web-services/mobile-url-go-new/ledger-list"
        val stock_transfer_list = BASE_URL + "web-services/mobile-url-go-new/stock-transfer-list"
        val purchase_list = BASE_URL + "web-services/mobile-url-go-new/purchase-list"
        val my_commission = BASE_URL + "web-services/mobile-url-go-new/my-commission"
        val account_list = BASE_URL + "web-services/mobile-url-go-new/account-list"
        val stock_transfer = BASE_URL + "web-services/mobile-url-go-new/stock-transfer"
        val check_status = BASE_URL + "web-services/mobile-url-go-new/check-status"
        val create_ticket = BASE_URL + "web-services/mobile-url-go-new/create-ticket"
        val pmt_request_insert = BASE_URL + "web-services/mobile-url-go-new/pmt-request-insert"
        val recharge_info = BASE_URL + "web-services/mobile-url-go-new/recharge-info"

        /**
         * Routes in this group add a dmr/ segment after the common prefix, so transfer resolves to
         * BASE_URL + "web-services/mobile-url-go-new/dmr/transfer".
         */
        val customer_get = BASE_URL + "web-services/mobile-url-go-new/dmr/customer-get"
        val beneficiary_list = BASE_URL + "web-services/mobile-url-go-new/dmr/beneficiary-list"
        val beneficiary_deactivate =
            BASE_URL + "web-services/mobile-url-go-new/dmr/beneficiary-deactivate"
        val beneficiary_deactivate_verify_otp =
            BASE_URL + "web-services/mobile-url-go-new/dmr/beneficiary-deactivate-verify-otp"
        val beneficiary_verify_account =
            BASE_URL + "web-services/mobile-url-go-new/dmr/beneficiary-verify-account"
        val transfer = BASE_URL + "web-services/mobile-url-go-new/dmr/transfer"
        val beneficiary_add = BASE_URL + "web-services/mobile-url-go-new/dmr/beneficiary-add"
        val beneficiary_add_verify_otp =
            BASE_URL + "web-services/mobile-url-go-new/dmr/beneficiary-add-verify-otp"
        val customer_add = BASE_URL + "web-services/mobile-url-go-new/dmr/customer-add"
        val customer_verify_otp = BASE_URL + "web-services/mobile-url-go-new/dmr/customer-verify-otp"

        /**
         * Unlike its neighbours, this route has no dmr/ folder: its path is dmr-stock-transfer,
         * directly under the common prefix.
         */
        val dmr_stock_transfer = BASE_URL + "web-services/mobile-url-go-new/dmr-stock-transfer"
        val dmr_list = BASE_URL + "web-services/mobile-url-go-new/dmr/dmr-list"
        val dmr_transfer_list = BASE_URL + "web-services/mobile-url-go-new/dmr/dmr-transfer-list"
        val dmr_bank_list = BASE_URL + "web-services/mobile-url-go-new/dmr/bank-list"

        /**
         * AEPS routes nest two levels deeper, as aeps/area/action, so initiate ends in
         * aeps/transaction/initiate.
         */
        val initiate =
            BASE_URL + "web-services/mobile-url-go-new/aeps/transaction/initiate"
        val settlement_list =
            BASE_URL + "web-services/mobile-url-go-new/aeps/settlement/list"
        /**
         * Not the same as dmr_bank_list: this one resolves to aeps/banks/list, the other to
         * dmr/bank-list.
         */
        val bank_list =
            BASE_URL + "web-services/mobile-url-go-new/aeps/banks/list"
        val create_new =
            BASE_URL + "web-services/mobile-url-go-new/aeps/banks/create-new"
        val master_banks =
            BASE_URL + "web-services/mobile-url-go-new/aeps/banks/master-banks"
        val select_to_initiate =
            BASE_URL + "web-services/mobile-url-go-new/aeps/settlement/select-to-initiate"
        val settlement_initiate =
            BASE_URL + "web-services/mobile-url-go-new/aeps/settlement/initiate"

        val paytm_types = BASE_URL + "web-services/mobile-url-go-new/paytm-types"
        val paytm = BASE_URL + "web-services/mobile-url-go-new/paytm"

        /**
         * These three share an offers/ folder, while check_offer above points to check-offer at
         * the top level.
         */
        val check_offer_view =
            BASE_URL + "web-services/mobile-url-go-new/offers/check-offer-view"

        val check_offer_info =
            BASE_URL + "web-services/mobile-url-go-new/offers/check-offer-info"

        val check_offer_plan =
            BASE_URL + "web-services/mobile-url-go-new/offers/check-offer-plan"

        val circle_list =
            BASE_URL + "web-services/mobile-url-go-new/offers/circle-list"
        val check_operator =
            BASE_URL + "web-services/mobile-url-go-new/check-operator"


        /**
         * The path uses an underscore, create_order, under a upi/ folder.
         */
        val create_order =
            BASE_URL + "web-services/mobile-url-go-new/upi/create_order"

        /**
         * Resolves to an image file, qr.jpg, at the end of the common prefix rather than to a
         * service route.
         */
        val qr_code =
            BASE_URL + "web-services/mobile-url-go-new/qr.jpg"


    }
}
