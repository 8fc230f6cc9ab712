/*
 * Opens each report screen from a logged-in dashboard and checks that rows created during the same
 * run appear in them. Data is seeded straight at the backend with the stored token, a recharge
 * through do-recharge and an account through create-account. Report rows are compared as
 * newline-joined key: value text. Other tests cover a refused token, the recharge search and the
 * status check.
 */
package com.torrelin.user.top10pay

import com.torrelin.user.top10pay.Activities.Home.CheckStatusActivity
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.DmrStockTransferReport
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.DmrTransferReportActivity
import com.torrelin.user.top10pay.Activities.Home.NotificationActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.LedgerReportActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.MyCommissionActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.MyPuchaseActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.RechargeReportActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.RechargeSearchActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.StockReportActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.UserListActivity
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.TokenInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportsTest {
    lateinit var host: AppHost
    /**
     * The login token taken from shared preferences after login, used for backend calls made
     * outside the screens.
     */
    lateinit var token: String

    @Before
    fun setUp() {
        AppHost.backend()
        host = AppHost().launch().login("retailer1", "pass123")
        token = TokenInfo.getSharedPreferences(host.current, AppInfo.login_key)
    }

    /**
     * Posts a prepaid Airtel recharge of 5 and returns the text after the last "ID " in MESSAGE; a
     * message ending in "ID 42" gives "42".
     */
    private fun recharge(number: String) = AppHost.post("do-recharge", "token" to token, "category" to "prepaid",
        "operator" to "Airtel", "number" to number, "amount" to "5").getString("MESSAGE").substringAfterLast("ID ")

    @Test
    fun eachReportButtonOpensItsListOfThisRunsRows() {
        val id = recharge("9800000011")
        AppHost.post("create-account", "token" to token, "name" to "Listed Shop", "mobile" to "9222222222", "designation" to "Retailer")
        val reports = mapOf(
            "btn_rech_list_link" to RechargeReportActivity::class.java, "btn_ledger_report_link" to LedgerReportActivity::class.java,
            "btn_stock_report_link" to StockReportActivity::class.java, "btn_purchase_report_link" to MyPuchaseActivity::class.java,
            "btn_commission_list_link" to MyCommissionActivity::class.java, "btn_userlist_link" to UserListActivity::class.java,
            "company_notify" to NotificationActivity::class.java, "btn_dmr_stock_report_link" to DmrStockTransferReport::class.java,
            "btn_dmr_report_link" to DmrTransferReportActivity::class.java)
        // Rows are kept per button and asserted after the loop, so every screen is opened before
        // any content check can fail.
        val seen = HashMap<String, List<String>>()
        for ((button, screen) in reports) {
            host.click(button)
            assertEquals(screen, host.current.javaClass)
            seen[button] = host.rows("list_rows")
            host.back()
        }
        // Rows list their keys in a fixed order, so the whole sequence is matched as one
        // substring.
        assertTrue(seen["btn_rech_list_link"]!!.any { it.contains("id: $id\nnumber: 9800000011\noperator: Airtel\namount: 5.00\nstatus: Success") })
        assertTrue(seen["btn_ledger_report_link"]!!.any { it.contains("particulars: Recharge Airtel 9800000011\ndebit: 5.00") })
        assertTrue(seen["btn_userlist_link"]!!.contains("name: Listed Shop\nmobile: 9222222222\ndesignation: Retailer"))
        assertTrue(seen["company_notify"]!![0].startsWith("news_text: Welcome"))
        assertTrue(seen["btn_commission_list_link"]!!.contains("operator: Airtel\ncommission: 2.5%"))
    }

    @Test
    fun aRefusedReportShowsTheServersMessage() {
        // A bad token is stored before a fresh host launches, so the report request is sent with
        // it.
        TokenInfo.setSharedPreferences(RuntimeEnvironment.getApplication(), AppInfo.login_key, "expired")
        host = AppHost().launch()
        host.click("btn_ledger_report_link")
        // The refused report leaves the list empty and shows the server's message instead.
        assertEquals(emptyList<String>(), host.rows("list_rows"))
        assertEquals("Session expired", host.text("tv_message"))
    }

    @Test
    fun searchFindsTheRechargesOfANumber() {
        recharge("9800000022")
        host.click("btn_rch_search_link")
        assertTrue(host.current is RechargeSearchActivity)
        host.click("btn_search")
        assertEquals("Please Enter number", ShadowToast.getTextOfLatestToast())
        host.type("edt_query", "9800000022")
        host.click("btn_search")
        // single() fails unless exactly one row matches the searched number.
        assertTrue(host.rows("list_rows").single().contains("number: 9800000022"))
    }

    @Test
    fun checkStatusShowsTheRechargesStatusOrItsAbsence() {
        val id = recharge("9800000033")
        host.click("btn_check_status_link")
        assertTrue(host.current is CheckStatusActivity)
        host.click("btn_submit")
        assertEquals("Please Enter Recharge ID", ShadowToast.getTextOfLatestToast())
        host.type(host.field("id"), id)
        host.click("btn_submit")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Recharge $id of Rs 5.00 for 9800000033: Success" })
        // An ID with no recharge behind it gives the not-found toast.
        host.type(host.field("id"), "99999")
        host.click("btn_submit")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "No recharge found" })
    }
}
