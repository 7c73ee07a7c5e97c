/*
 * A titled SDK screen with no content of its own, titled by "set_nick_name".
 */
package com.zenvono.pay.activity

import com.zenvono.pay.ZenvoNoPaySDK

/**
 * 昵称设置
 */
class SetNickNameActivity : BaseActivity() {

    override fun getAnfanTitle(): String = ZenvoNoPaySDK.getString("set_nick_name")
}
