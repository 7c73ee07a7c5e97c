/*
 * A titled SDK screen with no content of its own, titled by "card".
 */
package com.zenvono.pay.activity

import com.zenvono.pay.ZenvoNoPaySDK

/**
 * 我的代金券
 */
class CardActivity : BaseActivity() {

    override fun getAnfanTitle(): String = ZenvoNoPaySDK.getString("card")
}
