/*
 * Stores the member name and ID in the private preferences file named by
 * AppInfo.kotlinsharedpreference1, and reads each one back as a non-null string. A read returns an
 * empty string until a value has been saved.
 */
package com.torrelin.user.top10pay.ApiTools.InterfaceTools

import android.content.Context
import android.content.SharedPreferences
import com.torrelin.user.top10pay.ApiTools.AppInfo

class GetSetValue{

    companion object{

          fun setSharedPreferencesNameID(context : Context, name:String?,id:String?) {
            try {
                val sharedPref : SharedPreferences = context.getSharedPreferences(
                    AppInfo.kotlinsharedpreference1, Context.MODE_PRIVATE)
                // The name and the ID are saved in two separate edits, each committed
                // synchronously. Any exception from either edit is caught and ignored, so callers
                // get no sign of failure.
                sharedPref.edit().putString(AppInfo.MemberName, name).commit()
                sharedPref.edit().putString(AppInfo.MemberID, id).commit()
            } catch (e: Exception) {
            }
        }

          fun getSharedPreferencesName( context: Context): String {
            val sharedPref =
                context.getSharedPreferences(AppInfo.kotlinsharedpreference1, Context.MODE_PRIVATE)

            // A missing key yields the empty default, and toString makes the result a plain
            // String.
            return sharedPref.getString(AppInfo.MemberName, "").toString()
        }

        fun getSharedPreferencesID( context: Context): String {
            val sharedPref =
                context.getSharedPreferences(AppInfo.kotlinsharedpreference1, Context.MODE_PRIVATE)

            return sharedPref.getString(AppInfo.MemberID, "").toString()

    }
    }

}
