/*
 * A titled SDK screen with no content of its own, titled by "revise_password".
 */
package com.zenvono.pay.activity

import com.zenvono.pay.ZenvoNoPaySDK

/**
 * 修改密码
 */
class RevisePasswordActivity : BaseActivity() {

    override fun getAnfanTitle(): String = ZenvoNoPaySDK.getString("revise_password")
}
