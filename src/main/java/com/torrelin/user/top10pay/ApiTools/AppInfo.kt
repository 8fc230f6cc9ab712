/*
 * Holds fixed string constants, each equal to its own property name, reached through the companion
 * without an instance.
 */
package com.torrelin.user.top10pay.ApiTools

class AppInfo {
    companion object{

        val kotlinsharedpreference = "kotlinsharedpreference"
        val kotlinsharedpreference1 = "kotlinsharedpreference1"
        val login_key = "login_key"

        val user_type = "user_type"
        val MemberName = "MemberName"
        val MemberID = "MemberID"
    }
}
