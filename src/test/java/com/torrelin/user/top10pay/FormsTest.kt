/*
 * Covers the forms a logged-in user fills in: adding a member, changing the password and MPIN,
 * payment requests, stock and DMR stock transfers, and adding money. The submit helper types named
 * fields, presses the shared submit button and returns the toast that follows, so each test reads
 * as a series of attempts. Typed text stays in its field between calls, so later calls only retype
 * the fields that change. Balance and list checks then go back to the backend or a report screen
 * to confirm that the submission took effect.
 */
package com.torrelin.user.top10pay

import android.widget.Spinner
import com.torrelin.user.top10pay.Activities.Home.AddMemberActivity
import com.torrelin.user.top10pay.Activities.Home.ChangeMpin
import com.torrelin.user.top10pay.Activities.Home.ChangePasswordActivity
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.SendDmrStockActivity
import com.torrelin.user.top10pay.Activities.Home.PaymentrequestActivity
import com.torrelin.user.top10pay.Activities.Home.PaytmActivity.AddStockMoney
import com.torrelin.user.top10pay.Activities.Home.StockTransferActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class FormsTest {
    lateinit var host: AppHost

    @Before
    fun setUp() {
        AppHost.backend()
        host = AppHost().launch()
    }

    /** Fills the form's fields, presses its button and returns the toast that follows. */
    private fun submit(vararg fields: Pair<String, String>): String? {
        // Resetting first keeps a toast left from an earlier step from being taken as this
        // submission's answer; if none arrives before waitFor gives up, null is returned.
        ShadowToast.reset()
        // Each pair is a field key resolved by host.field and the text to type into that field.
        fields.forEach { host.type(host.field(it.first), it.second) }
        host.click("btn_submit")
        host.waitFor { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun addMemberSendsTheChosenDesignation() {
        host.login("retailer1", "pass123")
        host.click("btn_add_account")
        assertTrue(host.current is AddMemberActivity)
        val spinner = host.view("sp_choice") as Spinner
        assertTrue(host.waitFor { spinner.adapter?.count == 2 })
        // Index 1 picks the second designation, which the user list later shows as Distributor.
        spinner.setSelection(1)
        assertEquals("Please Enter Mobile", submit("name" to "Second Shop"))
        // The name typed in the failed attempt is still in place, so only the mobile is added.
        assertEquals("Account created for Second Shop", submit("mobile" to "9333333333"))
        host.back()
        host.click("btn_userlist_link")
        assertTrue(host.rows("list_rows").contains("name: Second Shop\nmobile: 9333333333\ndesignation: Distributor"))
    }

    @Test
    fun changePasswordAndMpinNeedTheOldOne() {
        host.login("retailer3", "pass789")
        host.click("btn_change_password_link")
        assertTrue(host.current is ChangePasswordActivity)
        assertEquals("Old Password is wrong", submit("old_password" to "nope", "new_password" to "pass000"))
        assertEquals("Password changed", submit("old_password" to "pass789"))
        // Getting a 32-character token with the new password shows that the change reached the
        // backend.
        assertEquals(32, AppHost.token("retailer3", "pass000").length)
        host.back()
        host.click("btnChangeMPIN")
        assertTrue(host.current is ChangeMpin)
        assertEquals("Old MPIN is wrong", submit("old_mpin" to "0000", "new_mpin" to "9999"))
        // The new MPIN 9999 from the failed attempt is still in its field, so only the correct old
        // MPIN is supplied.
        assertEquals("MPIN changed", submit("old_mpin" to "5678"))
    }

    @Test
    fun paymentRequestSendsTheChosenBank() {
        host.login("retailer1", "pass123")
        host.click("btn_payment_request")
        assertTrue(host.current is PaymentrequestActivity)
        assertTrue(host.waitFor { (host.view("sp_choice") as Spinner).adapter?.count == 2 })
        assertEquals("Please Enter Reference", submit("amount" to "100"))
        assertEquals("Payment request of Rs 100 submitted", submit("reference" to "UTR123"))
    }

    @Test
    fun stockAndDmrStockTransfersMoveTheBalance() {
        host.login("retailer1", "pass123")
        val token = AppHost.token("retailer1", "pass123")
        // A fresh member is created at the backend so that both transfers have a known recipient.
        AppHost.post("create-account", "token" to token, "name" to "Stock Shop", "mobile" to "9444444444")
        val before = AppHost.profile(AppHost.token("retailer1", "pass123"))
        host.click("btn_stock_transfer_link")
        assertTrue(host.current is StockTransferActivity)
        assertEquals("Insufficient balance", submit("mobile" to "9444444444", "amount" to "99999"))
        // Only the amount is retyped, since the mobile stays in its field; 7 is reported as 7.00.
        assertEquals("Stock transfer of Rs 7.00 to Stock Shop successful", submit("amount" to "7"))
        host.back()
        host.click("btn_dmr_transfer_link")
        assertTrue(host.current is SendDmrStockActivity)
        assertEquals("Member not found", submit("mobile" to "9999999999", "amount" to "3"))
        assertEquals("DMR stock transfer of Rs 3.00 to Stock Shop successful", submit("mobile" to "9444444444"))
        val after = AppHost.profile(AppHost.token("retailer1", "pass123"))
        // Both balances are compared with a 0.001 tolerance: the main balance falls by 7 and the
        // DMR balance by 3.
        assertEquals(before.getDouble("UBalStock") - 7, after.getDouble("UBalStock"), 0.001)
        assertEquals(before.getDouble("UDMRStock") - 3, after.getDouble("UDMRStock"), 0.001)
        host.back()
        host.click("btn_stock_report_link")
        assertTrue(host.rows("list_rows").any { it.endsWith("mobile: 9444444444\nname: Stock Shop\namount: 7.00") })
    }

    @Test
    fun addMoneyIsAnsweredUnpaid() {
        host.login("retailer1", "pass123")
        host.click("tv_addMoney")
        assertTrue(host.current is AddStockMoney)
        // With no fields typed, the amount check fails first; 500 then reaches the server, which
        // answers that no payment was received.
        assertEquals("Please Enter Amount", submit())
        assertEquals("Payment not received", submit("amount" to "500"))
    }
}
