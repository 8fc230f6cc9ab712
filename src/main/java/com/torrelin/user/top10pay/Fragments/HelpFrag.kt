/*
 * Shows a help screen with two phone numbers, an email address and a video channel link, all taken
 * from AppUtils and underlined to look like links. Tapping a number opens the dialer with it, and
 * tapping the email opens a mail app. Tapping the channel tries Chrome first and then any browser.
 * All views and click handlers are set up in onCreateView, which also reads the saved login token
 * into Token.
 */
package com.torrelin.user.top10pay.Fragments

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.torrelin.user.kaushikpay.AppTools.AppUtils
import com.torrelin.user.top10pay.ApiTools.AppInfo
import com.torrelin.user.top10pay.ApiTools.TokenInfo
import com.torrelin.user.top10pay.R
import android.content.ActivityNotFoundException

class HelpFrag : Fragment() {

    lateinit var txt_mobile: TextView
    lateinit var txt_mobile1: TextView
    lateinit var wallet: TextView
    lateinit var txt_email: TextView
    lateinit var tvYouTube: TextView
    var Token:String=""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view= inflater.inflate(R.layout.fragment_help, container, false)
        txt_mobile=view.findViewById(R.id.txt_mobile)
        txt_email=view.findViewById(R.id.txt_email)
        tvYouTube=view.findViewById(R.id.tvYouTube)

        // With no attached activity, let yields null and toString stores the text "null".
        // Otherwise Token gets the stored login value, or "" if none is saved.
        Token= activity?.let { TokenInfo.getSharedPreferences(it, AppInfo.login_key) }.toString()

        txt_mobile1=view.findViewById(R.id.txt_mobile1)
        // OR-ing in the underline flag keeps the view's other paint flags.
        txt_mobile.setPaintFlags(txt_mobile.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        txt_mobile1.setPaintFlags(txt_mobile.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        txt_email.setPaintFlags(txt_email.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        tvYouTube.setPaintFlags(tvYouTube.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)

        tvYouTube.setOnClickListener {
            openUrlInChrome("https://www.youtube.com/channel/UC0000000000000000000000")
        }

        txt_mobile.setText(AppUtils.mobile1)
        txt_mobile1.setText(AppUtils.mobile2)

        txt_email.setText(AppUtils.email)
        // The second number is made visible only when it is non-empty. When it is empty, the view
        // keeps whatever visibility the layout gives it.
        if (AppUtils.mobile2.equals("")){
        }
        else{
            txt_mobile1.visibility=View.VISIBLE
        }

        txt_mobile.setOnClickListener(View.OnClickListener {
            // trim makes a number of only spaces count as empty, so the toast shows instead of the
            // dialer.
            val phoneNo = AppUtils.mobile1.trim()
            if (!TextUtils.isEmpty(phoneNo)) {
                val dial = "tel:$phoneNo"
                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. If no app handles it, startActivity throws
                    // ActivityNotFoundException, which the catch turns into a toast.
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(dial)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, "No app found to call $phoneNo", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(
                    activity,
                    "Enter a phone number",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        // Same flow as the first number, but it reads AppUtils.mobile2.
        txt_mobile1.setOnClickListener(View.OnClickListener {
            val phoneNo = AppUtils.mobile2.trim()
            if (!TextUtils.isEmpty(phoneNo)) {
                val dial = "tel:$phoneNo"
                try {
                    startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(dial)))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(activity, "No app found to call $phoneNo", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(
                    activity,
                    "Enter a phone number",
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

        txt_email.setOnClickListener(View.OnClickListener {
            val email = AppUtils.email.trim()
            val mail = "mailto:$email"
            try {
                // ACTION_SENDTO with a mailto URI offers only apps that handle that scheme, such
                // as email clients.
                startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(mail)))
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(activity, "No app found to mail $email", Toast.LENGTH_SHORT).show()
            }
        })
        return view
    }

    /**
     * Tries the googlechrome scheme first so that Chrome opens the page. If no activity handles
     * that scheme, the plain URL goes to any browser, and if that also fails the tap does nothing.
     */
    fun openUrlInChrome(url: String) {
        try {
            //open the url in chrome
            val uri = Uri.parse("googlechrome://navigate?url=$url") //appending the url to open in chrome
            val i = Intent(Intent.ACTION_VIEW, uri)
            // NEW_TASK lets the browser start in its own task rather than on this fragment's back
            // stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(i) //this will start the implicit intent
        } catch (e: ActivityNotFoundException) {
            //if chrome is not installed it will open a url in any other browser
            try {
                // This fallback runs only after the Chrome intent found no handler. Any exception
                // here is swallowed.
                val uri = Uri.parse(url)
                val i = Intent(Intent.ACTION_VIEW, uri)
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(i)
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }
    }
}
