package com.torrelin.user.top10pay.ApiTools

import com.torrelin.user.top10pay.MODELS.Login.LoginPost
import com.torrelin.user.top10pay.MODELS.Login.LoginResponse
import com.torrelin.user.top10pay.MODELS.Login.Test

import retrofit2.Call

/**
 * These paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
 */
interface ApiInterface {

    //LoginApi
    @retrofit2.http.POST("android/login.aspx")
    fun HitLoginApi(@retrofit2.http.Body loginPost: LoginPost): Call<LoginResponse>


    /**
     * Same request body as HitLoginApi, but a different route, and the reply is parsed as Test.
     */
    @retrofit2.http.POST("api/v1/login/")
    fun HitLoginApi1(@retrofit2.http.Body loginPost: LoginPost): Call<Test>

}
