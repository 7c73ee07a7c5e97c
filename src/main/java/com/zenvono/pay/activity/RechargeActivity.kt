/*
 * A titled SDK screen with no content of its own, titled by "recharge".
 */
package com.zenvono.pay.activity

import com.zenvono.pay.ZenvoNoPaySDK

/**
 * 充值
 */
class RechargeActivity : BaseActivity() {

    override fun getAnfanTitle(): String = ZenvoNoPaySDK.getString("recharge")
}
