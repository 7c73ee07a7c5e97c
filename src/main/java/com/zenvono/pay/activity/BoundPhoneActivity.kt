/*
 * Titles the phone screen from the intent's "title" extra when present; otherwise it shows
 * "bind_phone" when the user has no mobile number and "unbind_phone" when one is set.
 */
package com.zenvono.pay.activity

import android.text.TextUtils
import com.zenvono.pay.ZenvoNoPaySDK

/**
 * 手机号码: titled bind or unbind by the intent's "title", else as the personal center chooses it
 */
class BoundPhoneActivity : BaseActivity() {

    override fun getAnfanTitle(): String = intent.getStringExtra("title") ?: ZenvoNoPaySDK.getString(
            if (TextUtils.isEmpty(ZenvoNoPaySDK.getInstance().userInfo.mobile)) "bind_phone" else "unbind_phone")
}
