/*
 * Shows and hides the shared progress dialog that HomeApi puts around each request, and shows
 * one-button result popups.
 */
package com.torrelin.user.top10pay.ApiTools

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context

class PopupTools {
    companion object {

        /**
         * The dialog goes into the one slot ApiInfo.dialog, where hideProgreesDialog finds it.
         */
        fun showProgressDialog(context: Context) {
            val loading = ProgressDialog(context)
            loading.setMessage("\tPlease Wait...")
            // Not cancelable, so Back cannot close it; only hideProgreesDialog does.
            loading.setCancelable(false)
            loading.show()
            ApiInfo.dialog = loading
        }

        fun hideProgreesDialog(context: Context) {
            ApiInfo.dialog?.dismiss()
        }

        /**
         * The OK button has no listener, so it only closes the popup.
         */
        fun MemberAddPopup(context: Context, message: String) {
            AlertDialog.Builder(context).setTitle("Success").setMessage(message)
                .setPositiveButton("OK", null).show()
        }

        fun MemberAddPopupFailure(context: Context, message: String) {
            AlertDialog.Builder(context).setTitle("Failed").setMessage(message)
                .setPositiveButton("OK", null).show()
        }
    }
}
