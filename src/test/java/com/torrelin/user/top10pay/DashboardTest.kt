/*
 * Drives the login, signup and logged-in dashboard screens through an AppHost under Robolectric,
 * checking toasts, dialogs, view text and launched intents against what the backend returns. Each
 * test prepares the backend, launches a fresh host, and either stays on the start screen or logs
 * in first. Expected balances and profile fields are read straight from the backend through
 * AppHost.token and AppHost.profile, so they are never hard-coded. Answers from the network arrive
 * later, so assertions on them go through waitFor polling, while checks the device makes itself
 * are asserted right after the click.
 */
package com.torrelin.user.top10pay

import android.content.Intent
import android.widget.Spinner
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.android.volley.NetworkDispatcher
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.TimeoutError
import com.android.volley.VolleyError
import com.torrelin.user.top10pay.Activities.DashboardActivity
import com.torrelin.user.top10pay.Activities.Login
import com.torrelin.user.top10pay.Activities.Signup
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.TokenInfo
import com.torrelin.user.top10pay.Fragments.DashboardFrag
import com.torrelin.user.top10pay.Fragments.HelpFrag
import com.torrelin.user.top10pay.Fragments.HomeFrag
import com.torrelin.user.top10pay.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.TimerTask

@RunWith(RobolectricTestRunner::class)
class DashboardTest {
    /**
     * Replaced in setUp before every test, so no screen state carries over between tests.
     */
    lateinit var host: AppHost

    @Before
    fun setUp() {
        AppHost.backend()
        host = AppHost().launch()
    }

    /**
     * Returns whatever fragment fills frame_fragment on the host's current activity; the cast
     * throws if that activity is not a FragmentActivity.
     */
    private fun fragment() =
        (host.current as FragmentActivity).supportFragmentManager.findFragmentById(R.id.frame_fragment)

    @Test
    fun forgotPasswordSendsTheMobileAndShowsTheMessage() {
        host.click("btn_forgot_password_link")
        host.click("btn_forgot")
        // The empty-mobile check is made on the device, so its toast is present right after the
        // click without waiting.
        assertEquals("Please Enter Mobile", ShadowToast.getTextOfLatestToast())
        host.type("edt_mobile", "9000000001")
        host.click("btn_forgot")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Password reset details sent to your mobile" })
        // The link is pressed again before the second attempt, and an unregistered number gives
        // the refusal toast instead of the success one.
        host.click("btn_forgot_password_link")
        host.type("edt_mobile", "9999999999")
        host.click("btn_forgot")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Mobile not registered" })
    }

    @Test
    fun signupFillsDesignationsAndShowsTheServersAnswer() {
        host.click("btnSignup")
        assertTrue(host.current is Signup)
        val type = host.view("type") as Spinner
        // The designation spinner fills from a network answer, so the test waits until exactly two
        // entries are present before filling the form.
        assertTrue(host.waitFor { type.adapter?.count == 2 })
        host.type("addacname", "New Shop")
        host.type("edt_mobile", "9111111111")
        host.click("btn_add_account")
        assertEquals("Success", shadowOf(host.dialog()).title)
        // A successful signup clears the name field, so the second attempt has to type its fields
        // again.
        assertEquals("", host.text("addacname"))
        host.dialog().dismiss()
        host.type("addacname", "Again")
        host.type("edt_mobile", "9111111111")
        host.click("btn_add_account")
        // Reusing the same mobile makes the server refuse it, and the refusal appears in a dialog
        // titled Failed that carries the server's message.
        assertEquals("Mobile already registered", shadowOf(host.dialog()).message)
        assertEquals("Failed", shadowOf(host.dialog()).title)
    }

    @Test
    fun dashboardShowsProfileTotalsNewsAndBanners() {
        host.login("retailer1", "pass123")
        assertTrue(fragment() is DashboardFrag)
        assertTrue(host.waitFor { host.text("tvAccount") == "retailer1" && host.text("tvSuccessAmt") != "" })
        // Expected balances come from the backend profile for the same credentials, prefixed with
        // the rupee sign and a space as the labels show them.
        val profile = AppHost.profile(AppHost.token("retailer1", "pass123"))
        assertEquals("₹ " + profile.getString("UBalStock"), host.text("tvWalletBal"))
        assertEquals("₹ " + profile.getString("UDMRStock"), host.text("tvDMRWalletBal"))
        assertTrue(host.text("tvSuccessAmt").startsWith("Success : ₹ "))
        assertTrue(host.waitFor { host.text("MarqueeTextNews").startsWith("Welcome") })
        val pager = host.view("viewPager") as ViewPager
        assertEquals(6, pager.adapter!!.count)
        // The banner pager advances on its own, so reaching item 2 shows that its timer is
        // running.
        assertTrue(host.waitFor { pager.currentItem == 2 })
        // Jumping back to page 0 without animation fixes which dot is current: dot 1 then uses the
        // filled circle and dot 3 the hollow one.
        pager.setCurrentItem(0, false)
        assertEquals(R.drawable.ic_baseline_brightness_1_24,
            shadowOf((host.view("dot_indicator1") as android.widget.ImageView).drawable).createdFromResId)
        assertEquals(R.drawable.ic_baseline_panorama_fish_eye_24,
            shadowOf((host.view("dot_indicator3") as android.widget.ImageView).drawable).createdFromResId)
    }

    @Test
    fun dashboardRefreshSupportAndWhatsApp() {
        host.login("retailer1", "pass123")
        assertTrue(host.waitFor { host.text("tvAccount") == "retailer1" })
        val token = AppHost.token("retailer1", "pass123")
        // A stock transfer made straight at the backend changes the balance behind the screen, so
        // the refresh has a new value to show.
        AppHost.post("stock-transfer", "token" to token, "mobile" to "9000000003", "amount" to "1")
        // Counts live Volley network dispatcher threads; a refresh that created another
        // RequestQueue would raise this number.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val before = dispatchers()
        host.click("ivRefresh")
        val balance = AppHost.profile(token).getString("UBalStock")
        assertTrue(host.waitFor { host.text("tvWalletBal") == "₹ $balance" })
        assertTrue("a refresh starts no new request threads", dispatchers() <= before)
        // Kept before leaving the dashboard so its timer can still be reached after the view is
        // gone.
        val dashboard = fragment() as DashboardFrag
        host.click("btnWhatsApp")
        assertEquals(Intent.ACTION_VIEW, host.external!!.action)
        assertTrue(host.external!!.dataString!!.startsWith("https://api.whatsapp.com/send"))
        // From here Robolectric refuses to start activities that no installed app can handle, so
        // the next WhatsApp click has nowhere to go.
        shadowOf(host.current.application).checkActivities(true)
        host.click("btnWhatsApp") // with no app for the link the dashboard stays
        host.click("btnSupport")
        // Lets the pending fragment change finish before the current fragment is checked.
        host.idle()
        assertTrue(fragment() is HelpFrag)
        // java.util.Timer throws IllegalStateException when a task is scheduled on a cancelled
        // timer, so this shows the dashboard cancelled it.
        assertThrows("the banner timer stops with its view", IllegalStateException::class.java) {
            dashboard.timer!!.schedule(object : TimerTask() { override fun run() {} }, 0L)
        }
    }

    @Test
    fun homeShowsProfileRefreshesAndLogsOut() {
        host.login("retailer1", "pass123")
        val queued = mutableListOf<Request<*>>()
        // Records every request queued on the app's shared queue from this point, so requests made
        // during login are not counted.
        ApiInfo.queue(host.current).addRequestEventListener { request, event ->
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) queued += request
        }
        host.click("btn_nav_home")
        assertTrue(fragment() is HomeFrag)
        assertTrue(host.waitFor { host.text("txt_username") == "Ravi Kumar" && host.text("MarqueeText") != "" })
        assertTrue(host.text("txt_RECH_BAL").startsWith("Main Bal.\n₹ "))
        // The login token is read from shared preferences under AppInfo.login_key, the same place
        // the app stores it.
        val token = TokenInfo.getSharedPreferences(host.current, AppInfo.login_key)
        AppHost.post("dmr-stock-transfer", "token" to token, "mobile" to "9000000003", "amount" to "1")
        host.click("btn_refresh_bal_dmr")
        val dmr = AppHost.profile(token).getString("UDMRStock")
        assertTrue(host.waitFor { host.text("txt_DMT_BAL") == "DMT Bal.\n₹ $dmr" })
        // Opening home and the one DMR refresh queue three requests in all.
        assertEquals(3, queued.size)
        for (request in queued) {
            // a timeout ends at the error listener instead of another attempt
            assertThrows(VolleyError::class.java) { request.retryPolicy.retry(TimeoutError()) }
        }
        host.click("btn_logout_link")
        assertTrue(host.current is Login)
        // Logging out returns to Login and leaves the stored token as an empty string.
        assertEquals("", TokenInfo.getSharedPreferences(host.current, AppInfo.login_key))
    }

    @Test
    fun helpShowsContactsAndOpensThem() {
        host.login("retailer1", "pass123")
        host.click("btn_nav_help")
        assertEquals("+91 0000000000", host.text("txt_mobile"))
        assertEquals("+91 0000000001", host.text("txt_mobile1"))
        // The dial intent's tel: URI carries the displayed number exactly, spaces included.
        host.click("txt_mobile1")
        assertEquals(Intent.ACTION_DIAL, host.external!!.action)
        assertEquals("tel:+91 0000000001", host.external!!.dataString)
        host.click("txt_email")
        assertEquals("mailto:support@payments.example", host.external!!.dataString)
        host.click("tvYouTube")
        assertTrue(host.external!!.dataString!!.contains("youtube.com/channel/"))
        shadowOf(host.current.application).checkActivities(true)
        // With unhandled intents now refused, the same taps fall back to a toast naming the number
        // or address.
        host.click("txt_mobile")
        assertEquals("No app found to call +91 0000000000", ShadowToast.getTextOfLatestToast())
        host.click("txt_email")
        assertEquals("No app found to mail support@payments.example", ShadowToast.getTextOfLatestToast())
        host.click("btn_nav_dashboard")
        assertTrue(fragment() is DashboardFrag)
    }
}
