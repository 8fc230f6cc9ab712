/*
 * Checks two helper paths outside the screens: the Retrofit service from RetrofitClient reaching
 * the backend and parsing login answers, and GetSetValue storing a member's name and id in shared
 * preferences. The Retrofit calls use execute, so they block until the answer arrives and need no
 * waiting.
 */
package com.torrelin.user.top10pay

import android.content.Context
import com.torrelin.user.top10pay.ApiTools.ApiInterface
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.InterfaceTools.GetSetValue
import com.torrelin.user.top10pay.ApiTools.RetrofitClient
import com.torrelin.user.top10pay.MODELS.Login.LoginPost
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryCallsTest {

    @Test
    fun retrofitLoginRoutesReachTheBackendAndParse() {
        AppHost.backend()
        val api = RetrofitClient.buildService(ApiInterface::class.java)
        // RESPONSESTATUS is a string: "1" on success together with a 32-character user_key, and
        // "0" with a message when the V1 route gets a wrong password.
        val ok = api.HitLoginApi(LoginPost("retailer1", "pass123", "device")).execute().body()!!
        assertEquals("1", ok.RESPONSESTATUS)
        assertEquals(32, ok.user_key!!.length)
        val refused = api.HitLoginApiV1(LoginPost("retailer1", "wrong", "device")).execute().body()!!
        assertEquals("0", refused.RESPONSESTATUS)
        assertEquals("Invalid username or password", refused.message)
    }

    @Test
    fun memberNameAndIdAreStoredUnderAppInfoKeys() {
        val context = RuntimeEnvironment.getApplication()
        GetSetValue.setSharedPreferencesNameID(context, "Ravi Kumar", "17")
        assertEquals("Ravi Kumar", GetSetValue.getSharedPreferencesName(context))
        assertEquals("17", GetSetValue.getSharedPreferencesID(context))
        // Reading the raw preferences file shows that the id is written under AppInfo.MemberID in
        // the file named by AppInfo.kotlinsharedpreference1.
        val prefs = context.getSharedPreferences(AppInfo.kotlinsharedpreference1, Context.MODE_PRIVATE)
        assertEquals("17", prefs.getString(AppInfo.MemberID, null))
    }
}
