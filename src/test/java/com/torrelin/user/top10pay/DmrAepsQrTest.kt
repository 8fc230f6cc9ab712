/*
 * Exercises the DMR, AEPS and QR screens that a logged-in retailer opens from the dashboard. The
 * DMR flow looks up a customer by mobile, lists its beneficiaries and sends an amount entered in a
 * dialog, and the test confirms that the backend balance fell by the same amount. The other tests
 * only check what each screen shows once its network answer arrives.
 */
package com.torrelin.user.top10pay

import android.widget.ImageView
import com.torrelin.user.top10pay.Activities.Home.AEPS.AEPSActivity
import com.torrelin.user.top10pay.Activities.Home.DmrActivity.DmrMobileActivity
import com.torrelin.user.top10pay.Activities.Home.QRCodeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DmrAepsQrTest {
    lateinit var host: AppHost

    @Before
    fun setUp() {
        AppHost.backend()
        host = AppHost().launch().login("retailer1", "pass123")
    }

    /**
     * Reads the retailer's DMR balance straight from the backend, so it reflects transfers made
     * through the screens.
     */
    private fun dmrBalance() = AppHost.profile(AppHost.token("retailer1", "pass123")).getDouble("UDMRStock")

    @Test
    fun customerBeneficiariesAndATransfer() {
        val before = dmrBalance()
        host.click("btnDmr")
        assertTrue(host.current is DmrMobileActivity)
        host.click("btn_search")
        assertEquals("Please Enter mobile", ShadowToast.getTextOfLatestToast())
        host.type("edt_query", "8000000001")
        host.click("btn_search")
        // Each beneficiary row is the name, a newline, the account number, two spaces and the bank
        // code.
        assertEquals(listOf("Geeta Lal\n123456789012  SBIN0000001", "Arun Lal\n987654321098  HDFC0000002"), host.rows("list_rows"))
        assertTrue(host.text("tv_message").startsWith("Mohan Lal\nLimit: ₹ "))
        // Tapping a row opens an amount dialog; confirming it with the field empty gives the
        // amount toast and sends nothing.
        host.row("list_rows", 1)
        host.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Please Enter Amount" })
        host.row("list_rows", 1)
        // dialogEdit is the dialog's amount field; 40 appears as Rs 40.00 in the toast and lowers
        // the balance by exactly 40.
        host.dialogEdit().setText("40")
        host.dialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Rs 40.00 sent to Arun Lal" })
        assertEquals(before - 40, dmrBalance(), 0.001)
    }

    @Test
    fun anUnregisteredCustomerShowsTheMessage() {
        host.click("btnDmr")
        host.type("edt_query", "8000000099")
        host.click("btn_search")
        assertTrue(host.waitFor { host.text("tv_message") == "Customer not registered" })
    }

    @Test
    fun aepsShowsTheGatewaysResult() {
        host.click("btn_aeps_link")
        // The screen is opened and then filled from an answer, so the test waits for both the
        // activity and the result text.
        assertTrue(host.await { host.current is AEPSActivity && host.text("tv_result").contains("20810001") })
        assertEquals("AEPS stand-in: no transaction made for user_code 20810001", host.text("tv_result"))
    }

    @Test
    fun qrCodeShowsTheImage() {
        host.click("ivQRCode")
        assertTrue(host.current is QRCodeActivity)
        assertTrue(host.waitFor { (host.view("iv_qr") as ImageView).drawable != null })
    }
}
