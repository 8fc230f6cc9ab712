/*
 * Signs a user in, or goes straight to the dashboard when a login key is already stored. The
 * screen checks the user id and password, then posts them with the device's ANDROID_ID as a queued
 * request. The response either stores the returned user_key and opens DashboardActivity, or, when
 * it carries an OTP other than "0", opens a dialog. That dialog sends the typed code as a second
 * request, which stores the key when it succeeds. A forgot-password dialog sends a mobile number
 * to a reset endpoint. Every request shows a progress dialog before it is queued and hides it in
 * both the success and error paths.
 */
package com.torrelin.user.top10pay.Activities

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.volley.Response
import com.torrelin.user.kaushikpay.AppTools.AppUtils
import com.torrelin.user.top10pay.ApiTools.ApiInfo
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.PopupTools
import com.torrelin.user.top10pay.ApiTools.TokenInfo
import com.torrelin.user.top10pay.R

import org.json.JSONArray
import org.json.JSONObject

/**
 * The view fields are assigned only in onCreate's else branch. When a stored key sends the user to
 * the dashboard, the lateinit fields stay unset and must not be read.
 */
class  Login : AppCompatActivity() {

    lateinit var edt_userid: EditText
    lateinit var edt_password: EditText
    lateinit var btn_login: Button
    lateinit var btnSignup: TextView
    lateinit var saveLoginCheckBox: CheckBox
    /**
     * userid and password are reassigned on every login click, before they are checked.
     */
    lateinit var userid: String
    lateinit var password: String
    /**
     * Read once in onCreate and sent with every login request from this screen.
     */
    lateinit var android_id: String
    lateinit var btn_forgot_password_link: TextView
    lateinit var tvMobile: TextView
    lateinit var tvEmail: TextView
    lateinit var loginPrefsEditor: SharedPreferences.Editor
    /**
     * Holds the loginPrefs "saveLogin" flag, which is false when it was never written.
     */
    var saveLogin: Boolean? = null
    lateinit var MANUFACTURER: String
    lateinit var MODEL: String


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A stored login key means the user is already signed in
        val chk_Token = TokenInfo.getSharedPreferences(this, AppInfo.login_key)
        if (chk_Token != "") {
            val intent = Intent(this, DashboardActivity::class.java)
            startActivity(intent)
            // finish() takes this screen off the back stack, so Back from the dashboard does not
            // return here.
            finish()
        } else {
            setContentView(R.layout.activity_login)
            edt_userid = findViewById(R.id.edt_userid)
            edt_password = findViewById(R.id.edt_password)
            saveLoginCheckBox = findViewById(R.id.rember)
            btn_forgot_password_link = findViewById(R.id.btn_forgot_password_link)
            btnSignup = findViewById(R.id.btnSignup)

            tvEmail = findViewById(R.id.tvEmail)
            tvMobile = findViewById(R.id.tvMobile)
            tvMobile.text = AppUtils.mobile1
            // mobile2 is optional. When it is empty only mobile1 is shown; otherwise both are
            // joined, for example "A" and "B" give "A, B".
            if (AppUtils.mobile2 != "") {
                tvMobile.text = AppUtils.mobile1 + ", " + AppUtils.mobile2
            }
            tvEmail.text = AppUtils.email
            btn_login = findViewById(R.id.btn_login)
            android_id =
                Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)


            MANUFACTURER = Build.MANUFACTURER
            MODEL = Build.MODEL


            btnSignup.setOnClickListener {
                val intent = Intent(
                    this,
                    Signup::class.java
                )
                startActivity(intent)
            }
            // The signup link shows only when signupOption is exactly "1". Any other value hides
            // it with GONE, which also removes its layout space.
            if (AppUtils.signupOption == "1") {
                btnSignup.visibility = View.VISIBLE
            } else {
                btnSignup.visibility = View.GONE
            }
            btn_forgot_password_link.setOnClickListener {
                val inflater =
                    getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
                // A null parent is passed because the AlertDialog supplies the container once
                // setView attaches the layout.
                val dialogView = inflater.inflate(R.layout.forgotpopup, null)


                val customDialog =
                    AlertDialog.Builder(this).setView(dialogView).show()

                // This is set after show(), when the dialog window exists. The safe calls skip the
                // animation if the window or its attributes are null.
                customDialog.window?.attributes?.windowAnimations = R.style.DialogAnimation1
                val edt_mobile: EditText = dialogView.findViewById(R.id.edt_mobile)
                val btn_forgot: Button = dialogView.findViewById(R.id.btn_forgot)

                btn_forgot.setOnClickListener {
                    // An empty field shows a toast and keeps the dialog open. Otherwise the
                    // request is queued and the dialog closes without waiting; the result arrives
                    // later as a toast.
                    if (edt_mobile.text.toString() == "") {
                        Toast.makeText(
                            this,
                            "Please Enter Mobile",
                            Toast.LENGTH_SHORT
                        ).show()
                    } else {
                        HitForgotPasswordApi(edt_mobile.text.toString())
                        customDialog.dismiss()
                    }
                }
            }


            val androidOS = Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE + " " +
                    Build.VERSION_CODES::class.java.fields[Build.VERSION.SDK_INT].name
            val loginPreferences = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE)
            loginPrefsEditor = loginPreferences.edit()

            saveLogin = loginPreferences.getBoolean("saveLogin", false)


            btn_login.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    userid = edt_userid.getText().toString()
                    password =
                        edt_password.getText().toString()


                    // The fields are checked in order, so only the first empty one is reported.
                    // There is no trim, so whitespace-only input passes both checks.
                    if (userid.equals("")) {
                        Toast.makeText(
                            application, "Invalid Mobile username !",
                            Toast.LENGTH_LONG
                        ).show()

                    } else if (password.equals("")) {
                        Toast.makeText(
                            application, "Invalid Mobile Password !",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                            HitLoginPostApi(userid,password,android_id)
                    }
                }
            })

        }

    }

    /**
     * Posts mob to the reset endpoint. The reply is read as server[0], holding RESPONSESTATUS and
     * an upper-case MESSAGE. The message is shown only for status "0" or "1"; any other status
     * shows nothing.
     */
    fun HitForgotPasswordApi(mob: String) {
        PopupTools.showProgressDialog(this)
        try {
            val URL: String = ApiInfo.reset_password
            val responseListener = Response.Listener<String>{ response ->
                try {
                    // The dialog is hidden before parsing so it closes even when parsing throws.
                    // The catch hides it again and shows "Error !!".
                    PopupTools.hideProgreesDialog(this)
                    val jsonObject = JSONObject(response)
                    val inobject: JSONObject = jsonObject.getJSONArray("server").getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    val checkmes = inobject.getString("MESSAGE")
                    if (checkst == "0") {
                        Toast.makeText(this, checkmes, Toast.LENGTH_LONG).show()
                    } else if (checkst == "1") {
                        Toast.makeText(this, checkmes, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(this)
                    Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
                }
            }

            val errorListener = Response.ErrorListener { error ->
                PopupTools.hideProgreesDialog(this)
                Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
            }

            // The retry policy is set before add() so the queue uses it from the first attempt.
            val registerRequest = ForgotPasswordRequest(URL, mob, responseListener, errorListener)
// ******* Retry Policy *******
            registerRequest.retryPolicy = ForgotPasswordRetryPolicy()
// ******* Adding To Que *******
            val queue = ApiInfo.queue(this)
            queue.add(registerRequest)

        } catch (e: Exception) {
        }    }


    /**
     * Posts the credentials and device id. On a reply, server[0] gives RESPONSESTATUS plus a
     * lower-case message and user_key. Status "0" shows the message. Any other status reads
     * data[0], where the OTP field decides between direct entry and the OTP dialog.
     */
    fun HitLoginPostApi(username: String, password: String, android_id: String) {
        PopupTools.showProgressDialog(this)
        try {
            val URL: String = ApiInfo.login
            val responseListener = Response.Listener<String>{ response ->
                try {
                    PopupTools.hideProgreesDialog(this)

                    val jsonObject = JSONObject(response)
                    val jsonarray = jsonObject.getJSONArray("server")
                    val inobject = jsonarray?.getJSONObject(0)
                    val STATUS = inobject?.getString("RESPONSESTATUS")

                    val MSG = inobject?.getString("message")
                    // user_key is read before the status check. If that key is absent, getString
                    // throws and even a refusal ends in the catch with "Error !!".
                    val key = inobject?.getString("user_key")

                    if (STATUS == "0") {
                        Toast.makeText(application, MSG, Toast.LENGTH_LONG).show()

                    } else {
                        val inside: JSONArray? = inobject?.getJSONArray("data")
                        val insider: JSONObject? = inside?.getJSONObject(0)
                        // getString throws if any of these keys is missing from data[0]. That
                        // sends the whole reply to the catch, so no dialog or navigation happens.
                        var UName = insider?.getString("UName")
                        var UMOBILE = insider?.getString("UMobile")
                        var UTYPE = insider?.getString("UType")
                        var UBalStock = insider?.getString("UBalStock")
                        var UUsername = insider?.getString("UUsername")
                        var UDMRStock = insider?.getString("UDMRStock")
                        var OTP = insider?.getString("OTP")
                        // The OTP value "0" means no second step. For example, "0" stores the key
                        // at once, while any other value, such as "1", opens the code dialog.
                        if (OTP != "0") {
                            val builder = AlertDialog.Builder(this)
                            builder.setTitle("Enter OTP")
                            // Set an EditText view to get user input
                            val input = EditText(this)
                            input.inputType = InputType.TYPE_CLASS_PHONE
                            builder.setView(input)
                            builder.setPositiveButton(
                                "OK",
                                DialogInterface.OnClickListener { dialog, whichButton -> })
                            builder.setNegativeButton(
                                "Cancel",
                                DialogInterface.OnClickListener { dialog, whichButton ->

                                    dialog.cancel()
                                })
                            val dialog = builder.create()

                            dialog.show()
                            // With cancelable off, Back and outside taps do not dismiss the
                            // dialog; only Cancel closes it.
                            dialog.setCancelable(false)
                            // Replaces the default handler so the dialog stays open while the OTP is checked
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                                .setOnClickListener(object : View.OnClickListener {
                                    override fun onClick(v: View?) {

                                        val OTPVAL = input.getText().toString()
                                        // key and OTP are nullable because of the safe-call chain,
                                        // so the check is only sent when both exist. The dialog
                                        // stays open, so a wrong code can be typed again.
                                        if(key != null){
                                            if(OTP != null){
                                                // Arguments go in HitLoginValidateOtpApi's order:
                                                // user_key as username, the OTP field as otp_key and
                                                // the typed code as otp.
                                                HitLoginValidateOtpApi(key,OTP,OTPVAL)
                                                }
                                        }
                                    }
                                })


                        } else {
                            // Storing the key as login_key is what makes the next onCreate skip
                            // this screen.
                            TokenInfo.setSharedPreferences(
                                this,
                                AppInfo.login_key,
                                key
                            )
                            val intent = Intent(this, DashboardActivity::class.java)
                            startActivity(intent)
                            finish()
                        }

                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(this)
                    System.out.println("ddddddd  " + e.toString())
                    Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
                }
            }

            // Network errors only hide the progress dialog and log. No toast is shown here, unlike
            // the reset request.
            val errorListener = Response.ErrorListener { error ->
                PopupTools.hideProgreesDialog(this)
                System.out.println("ddddddd  " + error.toString())

                Log.d("ERROR", "could not resolve: " + error.toString())
            }

            val registerRequest = LoginPostRequest(URL,username,password, android_id, responseListener, errorListener)
// ******* Retry Policy *******
            registerRequest.retryPolicy = LoginPostRetryPolicy()
// ******* Adding To Que *******
            val queue = ApiInfo.queue(this)
            queue.add(registerRequest)

        } catch (e: Exception) {
        }

    }



    /**
     * Sends the typed code for checking. Success is decided by the exact message text "Login
     * Successfull", not by RESPONSESTATUS. Any other message is shown as a toast and the OTP
     * dialog stays open for another try.
     */
    fun HitLoginValidateOtpApi(username: String, otp_key: String, otp: String) {
        PopupTools.showProgressDialog(this)
        try {
            val URL: String = ApiInfo.validate_login_otp
            val responseListener = Response.Listener<String>{ response ->
                try {
                    PopupTools.hideProgreesDialog(this)
                    val jsonObject = JSONObject(response)
                    val inobject = jsonObject.getJSONArray("server").getJSONObject(0)
                    val checkst = inobject.getString("RESPONSESTATUS")
                    val checkmes = inobject.getString("message")
                    // user_key is read before the message check. If it is missing, getString
                    // throws and the reply ends as "Error !!" even when the message would have
                    // been shown.
                    val key = inobject.getString("user_key")

                    if (checkmes == "Login Successfull") {

                        TokenInfo.setSharedPreferences(
                            this,
                            AppInfo.login_key,
                            key
                        )
                        val intent = Intent(this, DashboardActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        Toast.makeText(application, checkmes, Toast.LENGTH_LONG).show()
                    }
                } catch (e: Exception) {
                    PopupTools.hideProgreesDialog(this)
                    Toast.makeText(this, "Error !!", Toast.LENGTH_LONG).show()
                }
            }

            val errorListener = Response.ErrorListener { error ->
                PopupTools.hideProgreesDialog(this)
                System.out.println("ddddddd  " + error.toString())

                Log.d("ERROR", "could not resolve: " + error.toString())
            }

            // The request carries the three values in the order HitLoginPostApi passed them from
            // the OTP dialog.
            val registerRequest = LoginValidateOtpRequest(URL,username,otp_key, otp, responseListener, errorListener)

// ******* Retry Policy *******
            registerRequest.retryPolicy = LoginValidateOtpRetryPolicy()
// ******* Adding To Que *******
            val queue = ApiInfo.queue(this)
            queue.add(registerRequest)

        } catch (e: Exception) {
        }

    }




    /**
     * Back always closes this activity; there is no extra confirmation step.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
