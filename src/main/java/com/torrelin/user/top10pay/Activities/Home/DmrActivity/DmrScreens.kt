/*
 * Declares the money-transfer report lists and the stock-send form by endpoint alone;
 * ReportActivity and FormActivity supply all behaviour.
 */
package com.torrelin.user.top10pay.Activities.Home.DmrActivity

import com.torrelin.user.top10pay.Activities.Home.FormActivity
import com.torrelin.user.top10pay.Activities.Home.ReportActivity
import com.torrelin.user.top10pay.ApiTools.ApiInfo

class DmrStockTransferReport : ReportActivity(ApiInfo.dmr_transfer_list)

class DmrTransferReportActivity : ReportActivity(ApiInfo.dmr_list)

/**
 * choiceUrl is null, so there is no spinner and the empty choiceField is never sent.
 */
class SendDmrStockActivity : FormActivity(
    ApiInfo.dmr_stock_transfer, null, "", "mobile" to "Member Mobile", "amount" to "Amount"
)
