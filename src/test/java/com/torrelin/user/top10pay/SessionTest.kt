/*
 * Robolectric tests of the login flow, driven through AppHost: setUp calls AppHost.backend() and
 * launches a host before every test. Each test types into and clicks views named by id strings,
 * then checks the current activity, the latest toast or the open dialog. Outcomes of a submitted
 * login are polled with await or waitFor, while the empty-field refusals are asserted right after
 * the click.
 */
package com.torrelin.user.top10pay

import org.robolectric.RuntimeEnvironment
import com.torrelin.user.top10pay.Activities.DashboardActivity
import com.torrelin.user.top10pay.Activities.Login
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.TokenInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    lateinit var host: AppHost

    @Before
    fun setUp() {
        AppHost.backend()
        host = AppHost().launch()
    }

    @Test
    fun startShowsLoginWithoutKeyAndDashboardWithOne() {
        assertTrue(host.current is Login)
        host.view("edt_userid"); host.view("btn_login")
        // Writing a login key straight into shared preferences, with no login, is enough for a
        // newly launched host to open the dashboard.
        TokenInfo.setSharedPreferences(RuntimeEnvironment.getApplication(), AppInfo.login_key, "stored")
        assertTrue(AppHost().launch().current is DashboardActivity)
    }

    @Test
    fun loginStoresKeyAndOpensDashboard() {
        host.type("edt_userid", "retailer1")
        host.type("edt_password", "pass123")
        host.click("btn_login")
        assertTrue(host.await { host.current is DashboardActivity })
        assertEquals(32, TokenInfo.getSharedPreferences(host.current, AppInfo.login_key).length)
    }

    @Test
    fun loginWithOtpAsksForItAndRefusesAWrongOne() {
        host.type("edt_userid", "retailer2")
        host.type("edt_password", "pass456")
        host.click("btn_login")
        assertEquals("Enter OTP", shadowOf(host.dialog()).title)
        // Types a code that cannot equal the last OTP sent: if lastOtp() is "000000" it types
        // "111111", otherwise "000000".
        host.dialog(if (AppHost.lastOtp() == "000000") "111111" else "000000")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid OTP" })
        host.dialog(AppHost.lastOtp())
        assertTrue(host.await { host.current is DashboardActivity })
    }

    @Test
    fun emptyFieldsAndAWrongPasswordAreRefused() {
        host.click("btn_login")
        assertEquals("Invalid Mobile username !", ShadowToast.getTextOfLatestToast())
        host.type("edt_userid", "retailer1")
        host.click("btn_login")
        assertEquals("Invalid Mobile Password !", ShadowToast.getTextOfLatestToast())
        host.type("edt_password", "wrong")
        host.click("btn_login")
        assertTrue(host.waitFor { ShadowToast.getTextOfLatestToast() == "Invalid username or password" })
        assertTrue(host.current is Login)
    }
}
