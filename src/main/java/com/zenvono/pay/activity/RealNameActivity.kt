/*
 * A titled SDK screen with no content of its own, titled by "real_name".
 */
package com.zenvono.pay.activity

import com.zenvono.pay.ZenvoNoPaySDK

/**
 * 实名认证
 */
class RealNameActivity : BaseActivity() {

    override fun getAnfanTitle(): String = ZenvoNoPaySDK.getString("real_name")
}
