/*
 * A form that sends only an amount to the paytm endpoint, with no choice list.
 */
package com.torrelin.user.top10pay.Activities.Home.PaytmActivity

import com.torrelin.user.top10pay.Activities.Home.FormActivity
import com.torrelin.user.top10pay.ApiTools.ApiInfo

class AddStockMoney : FormActivity(ApiInfo.paytm, null, "", "amount" to "Amount")
