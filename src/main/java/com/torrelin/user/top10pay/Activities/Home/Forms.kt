/*
 * Declares the Home forms by endpoint and fields. Only AddMember and Paymentrequest add a choice
 * list: designations sent as "designation" and banks sent as "bank".
 */
package com.torrelin.user.top10pay.Activities.Home

import com.torrelin.user.top10pay.ApiTools.ApiInfo

class AddMemberActivity : FormActivity(
    ApiInfo.create_account, ApiInfo.designations, "designation", "name" to "Name", "mobile" to "Mobile"
)

class ChangePasswordActivity : FormActivity(
    ApiInfo.change_pass, null, "", "old_password" to "Old Password", "new_password" to "New Password"
)

class ChangeMpin : FormActivity(
    ApiInfo.change_mpin, null, "", "old_mpin" to "Old MPIN", "new_mpin" to "New MPIN"
)

class PaymentrequestActivity : FormActivity(
    ApiInfo.pmt_request_insert, ApiInfo.get_bank, "bank", "amount" to "Amount", "reference" to "Reference"
)

class StockTransferActivity : FormActivity(
    ApiInfo.stock_transfer, null, "", "mobile" to "Member Mobile", "amount" to "Amount"
)

class CheckStatusActivity : FormActivity(ApiInfo.check_status, null, "", "id" to "Recharge ID")

/**
 * A list screen, not a form: the news rows load as soon as it opens.
 */
class NotificationActivity : ReportActivity(ApiInfo.news_list)
