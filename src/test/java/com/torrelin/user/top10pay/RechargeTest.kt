/*
 * Follows recharges from the dashboard: picking an operator from a list, entering a number and an
 * amount, and seeing the balance fall both in the backend and on the dashboard. Other tests check
 * the order of the on-screen refusals, and what happens when the recharge screen is opened
 * directly with no operator chosen, in which case the number's operator is looked up before the
 * recharge goes through.
 */
package com.torrelin.user.top10pay

import android.content.Intent
import android.widget.ImageView
import com.torrelin.user.top10pay.Activities.DashboardActivity
import com.torrelin.user.top10pay.Activities.Home.RechargeActivity
import com.torrelin.user.top10pay.Activities.Home.Reports.OperatorListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RechargeTest {
    lateinit var host: AppHost

    @Before
    fun setUp() {
        AppHost.backend()
        host = AppHost().launch().login("retailer1", "pass123")
    }

    /**
     * The balance comes back as a string and is converted so it can be compared as a double.
     */
    private fun balance() = AppHost.profile(AppHost.token("retailer1", "pass123")).getString("UBalStock").toDouble()

    @Test
    fun prepaidOperatorListThenRechargeDebitsTheBalance() {
        val before = balance()
        host.click("btn_prepaid")
        assertTrue(host.current is OperatorListActivity)
        // Operators are listed in this order, so row 0 is Airtel.
        assertEquals(listOf("Airtel", "Jio"), host.rows("list_rows"))
        host.row("list_rows", 0)
        assertTrue(host.current is RechargeActivity)
        assertEquals("Airtel", host.text("tv_operator"))
        assertTrue(host.waitFor { (host.view("iv_operator") as ImageView).drawable != null })
        host.type("edt_number", "9812345678")
        host.type("edt_amount", "25")
        host.click("btn_recharge")
        // The toast is matched by its prefix, since it goes on past the amount.
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Recharge of Rs 25.00") == true })
        assertEquals(before - 25, balance(), 0.001)
        host.back()
        host.back()
        // Two backs leave the recharge and operator-list screens and return to the dashboard.
        assertTrue(host.current is DashboardActivity)
        host.click("btn_nav_dashboard")
        // The wallet label shows two decimals, so a balance of 100 before the recharge shows as ₹
        // 75.00 after it.
        assertTrue(host.waitFor { host.text("tvWalletBal") == "₹ %.2f".format(before - 25) })
        // A trailing (0) would mean no successful recharge was counted.
        assertTrue(host.waitFor { host.text("tvSuccessAmt").startsWith("Success : ₹ ") && !host.text("tvSuccessAmt").endsWith("(0)") })
    }

    @Test
    fun refusalsEmptyFieldsAndTooLargeAnAmount() {
        host.click("btn_dth")
        host.row("list_rows", 0)
        // The number check and then the amount check are made on the device in that order, before
        // any request is sent; only the oversized amount reaches the server.
        host.click("btn_recharge")
        assertEquals("Please Enter Number", ShadowToast.getTextOfLatestToast())
        host.type("edt_number", "1234567")
        host.click("btn_recharge")
        assertEquals("Please Enter Amount", ShadowToast.getTextOfLatestToast())
        host.type("edt_amount", "999999")
        host.click("btn_recharge")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Insufficient balance" })
    }

    @Test
    fun withNoOperatorTheNumbersOperatorIsAskedFirst() {
        // The intent supplies the screen's extras directly; with oprname set to Choose Operator no
        // operator is chosen, and amt and num fill in the form.
        val direct = Intent(host.current, RechargeActivity::class.java)
            .putExtra("category", "prepaid").putExtra("oprname", "Choose Operator")
            .putExtra("imgid", "").putExtra("amt", "10").putExtra("num", "7012345678")
        // Builds and sets up the activity through Robolectric rather than by navigating to it.
        host.activities.add(Robolectric.buildActivity(RechargeActivity::class.java, direct).setup())
        assertEquals("7012345678", host.text("edt_number"))
        host.click("btn_recharge")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast()?.startsWith("Recharge of Rs 10.00") == true })
        // After the recharge, the operator label shows Jio, the operator found for 7012345678.
        assertEquals("Jio", host.text("tv_operator"))
        host.type("edt_number", "1112345678")
        (host.current as RechargeActivity).oprname = ""
        host.click("btn_recharge")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Operator not found" })
    }
}
