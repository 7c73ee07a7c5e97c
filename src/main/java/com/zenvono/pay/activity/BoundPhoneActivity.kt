package com.zenvono.pay.activity

/**
 * 手机号码: titled bind or unbind by the intent's "title"
 */
class BoundPhoneActivity : BaseActivity() {

    override fun getAnfanTitle(): String = intent.getStringExtra("title") ?: ""
}
