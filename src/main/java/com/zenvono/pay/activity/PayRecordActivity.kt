/*
 * A titled SDK screen with no content of its own, titled by "pay_record".
 */
package com.zenvono.pay.activity

import com.zenvono.pay.ZenvoNoPaySDK

/**
 * 账单
 */
class PayRecordActivity : BaseActivity() {

    override fun getAnfanTitle(): String = ZenvoNoPaySDK.getString("pay_record")
}
