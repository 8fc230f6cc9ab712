package com.torrelin.user.top10pay.ApiTools

import com.torrelin.user.top10pay.MODELS.Login.LoginPost
import com.torrelin.user.top10pay.MODELS.Login.LoginResponse
import com.torrelin.user.top10pay.MODELS.Login.LoginResponseV1

import retrofit2.Call

/**
 * These paths have no leading slash, so Retrofit resolves them relative to the base URL's path.
 */
interface ApiInterface {

    //LoginApi
    @retrofit2.http.POST("android/login.aspx")
    fun HitLoginApi(@retrofit2.http.Body loginPost: LoginPost): Call<LoginResponse>


    /**
     * Same request body as HitLoginApi, but the v1 route, and the reply is parsed as
     * LoginResponseV1.
     */
    @retrofit2.http.POST("api/v1/login/")
    fun HitLoginApiV1(@retrofit2.http.Body loginPost: LoginPost): Call<LoginResponseV1>

}
