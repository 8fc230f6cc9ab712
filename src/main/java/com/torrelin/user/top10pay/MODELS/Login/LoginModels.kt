/*
 * Value types only. Every response field is nullable, so a field the server omits reads as null.
 * The two response types have the same shape.
 */
package com.torrelin.user.top10pay.MODELS.Login

/**
 * JSON bodies of ApiInterface's two login routes; Gson maps the fields by these names.
 */
data class LoginPost(val username: String, val password: String, val android_id: String)

data class LoginResponse(val RESPONSESTATUS: String?, val message: String?, val user_key: String?)

data class LoginResponseV1(val RESPONSESTATUS: String?, val message: String?, val user_key: String?)
