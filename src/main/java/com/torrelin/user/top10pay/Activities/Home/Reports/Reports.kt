/*
 * Declares the report lists by endpoint. All of them load as soon as they open, except
 * RechargeSearchActivity, which waits for a number typed in its search field.
 */
package com.torrelin.user.top10pay.Activities.Home.Reports

import com.torrelin.user.top10pay.Activities.Home.ReportActivity
import com.torrelin.user.top10pay.ApiTools.ApiInfo

class RechargeReportActivity : ReportActivity(ApiInfo.recharge_list)

class LedgerReportActivity : ReportActivity(ApiInfo.ledger_list)

class StockReportActivity : ReportActivity(ApiInfo.stock_transfer_list)

class MyPuchaseActivity : ReportActivity(ApiInfo.purchase_list)

class MyCommissionActivity : ReportActivity(ApiInfo.my_commission)

class UserListActivity : ReportActivity(ApiInfo.account_list)

class RechargeSearchActivity : ReportActivity(ApiInfo.recharge_search, "number")
