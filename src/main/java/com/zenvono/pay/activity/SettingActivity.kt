/*
 * A titled SDK screen with no content of its own, titled by "setting".
 */
package com.zenvono.pay.activity

import com.zenvono.pay.ZenvoNoPaySDK

/**
 * 设置
 */
class SettingActivity : BaseActivity() {

    override fun getAnfanTitle(): String = ZenvoNoPaySDK.getString("setting")
}
