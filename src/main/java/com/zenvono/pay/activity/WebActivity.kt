/*
 * Shows a WebView as the whole content of a titled screen. The WebView is made in onCreateView and
 * handed to UrlRouter in initViews, which BaseActivity calls right after.
 */
package com.zenvono.pay.activity

import android.view.View
import android.webkit.WebView
import com.zenvono.pay.utils.UrlRouter

/**
 * 网页: the intent's "url" routed by UrlRouter, titled by its "title"
 */
class WebActivity : BaseActivity() {
    private lateinit var webView: WebView

    companion object {
        const val TAG = "WebActivity"
    }

    /**
     * A missing "title" extra gives an empty title.
     */
    override fun getAnfanTitle(): String = intent.getStringExtra("title") ?: ""

    override fun onCreateView(): View {
        webView = WebView(this)
        return webView
    }

    override fun initViews() {
        UrlRouter.routeUrl(this, webView)
    }
}
