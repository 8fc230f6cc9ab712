/*
 * Saves and reads string values under caller-chosen keys in the private preferences file named by
 * AppInfo.kotlinsharedpreference. This file is separate from the one GetSetValue uses, so the two
 * do not see each other's values.
 */
package com.torrelin.user.top10pay.ApiTools

import android.content.Context
import android.content.SharedPreferences

class TokenInfo{
    companion object{
          fun setSharedPreferences(context : Context,name:String?,value:String?) {
            try {
                val sharedPref : SharedPreferences = context.getSharedPreferences(
                    AppInfo.kotlinsharedpreference, Context.MODE_PRIVATE)
                // commit writes synchronously, and any exception is caught and dropped without a
                // signal.
                sharedPref.edit().putString(name, value).commit()

            } catch (e: Exception) {
            }
        }

          fun getSharedPreferences( context: Context,name:String?): String {
            val sharedPref =
                context.getSharedPreferences(AppInfo.kotlinsharedpreference, Context.MODE_PRIVATE)

            // A key that was never stored gives the empty string, so callers test for "" rather
            // than null.
            return sharedPref.getString(name, "").toString()
        }

    }
}
