/*
 * Builds one shared Retrofit instance that uses Gson for JSON and a default OkHttp client.
 * buildService creates typed API services from that instance, and the base URL is fixed when the
 * object first initialises.
 */
package com.torrelin.user.top10pay.ApiTools

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private val client = OkHttpClient.Builder().build()

    // The JVM system property retrofit.url overrides the base URL.
    private val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("retrofit.url") ?: "http://203.0.113.10:7000/")
        .addConverterFactory(GsonConverterFactory.create())
        .client(client)
        .build()

    /**
     * Every service created here shares the same client and base URL.
     */
    fun<T> buildService(service: Class<T>): T{
        return retrofit.create(service)
    }

}
