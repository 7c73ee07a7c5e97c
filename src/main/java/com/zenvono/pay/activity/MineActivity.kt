/*
 * Personal-center screen that shows the account's profile, balance, VIP badge, task count and an
 * optional banner, and opens the related account pages. initViews binds every view and fills the
 * phone and real-name rows from the cached userInfo. applyAccountSettings then shows or hides rows
 * from the account config and registers this screen for user changes. onResume and onUserChanged
 * both call requestUserInfo, which copies the server response into userInfo and renders it through
 * updateViews. The views passed to setClickListeners are the ones matched by onMyClick for
 * navigation and by trackViewClick for analytics.
 */
package com.zenvono.pay.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import com.zenvono.analyze.DataFocus
import com.zenvono.lib.network.ParamsMap
import com.zenvono.lib.utils.LogUtil
import com.zenvono.pay.ZenvoNoPaySDK
import com.zenvono.pay.ZenvoNoSDK
import com.zenvono.pay.PayConfig
import com.zenvono.pay.dialog.ConfirmDialog
import com.zenvono.pay.listener.ConfirmCallback
import com.zenvono.pay.entity.UserInfo
import com.zenvono.pay.net.NetCore
import com.zenvono.pay.net.UserInfoApi
import com.zenvono.pay.utils.ActivityNavigator
import com.zenvono.pay.utils.DownloadNavigator
import com.zenvono.pay.utils.ImageLoader
import com.zenvono.pay.utils.PreferenceUtil
import com.zenvono.pay.utils.ResourceUtil

/**
 * 个人中心
 */
class MineActivity : BaseActivity(), BaseActivity.UserChangeListener {
    private lateinit var tvAccountId: TextView
    private lateinit var tvNickName: TextView
    private lateinit var tvTask: TextView
    private lateinit var tvFb: TextView
    private lateinit var tvCard: TextView
    private lateinit var rlNickName: RelativeLayout
    private lateinit var rlTask: RelativeLayout
    private lateinit var rlVip: RelativeLayout
    private lateinit var rlFb: RelativeLayout
    private lateinit var rlBill: RelativeLayout
    private lateinit var rlCard: RelativeLayout
    private lateinit var rlSetting: RelativeLayout
    private lateinit var ivVip: ImageView //vip标识
    private lateinit var ivBanner: ImageView//广告
    private lateinit var ivClose: ImageView
    private lateinit var rlBanner: RelativeLayout
    private lateinit var svMain: ScrollView//下拉滑动视图
    private lateinit var btnQuit: Button

    private lateinit var rlRealName: RelativeLayout
    private lateinit var rlResetPwd: RelativeLayout
    private lateinit var rlPhone: RelativeLayout

    private lateinit var tvPhone: TextView
    private lateinit var tvRealName: TextView

    /**
     * Read once when the activity is constructed. requestUserInfo writes response fields into this
     * object and updateViews reads them back from it, so both depend on this one object.
     */
    val userInfo = ZenvoNoPaySDK.getInstance().userInfo
    /**
     * Both banner fields start empty and are overwritten on every updateViews call; bannerLinkUrl
     * is the link the ivBanner click opens.
     */
    private var bannerImageUrl = "" // banner图片
    private var bannerLinkUrl = "" // banner链接地址


    companion object {
        private var TAG = "MineActivity"
    }

    override fun getAnfanTitle(): String {
        return ZenvoNoPaySDK.getString("mine")
    }

    override fun onCreateView(): View {
        return inflateViewByXML("activity_mine")
    }

    override fun initViews() {
        // The close icon uses the shared CloseClickListener object instead of onMyClick, so its
        // click is not routed through trackViewClick.
        iv_right_close.visibility = View.VISIBLE
        iv_right_close.setOnClickListener(CloseClickListener)//只是用关闭点击事件
        btnQuit = findViewById(ZenvoNoPaySDK.getViewId("btn_quit")) as Button//退出登录
        if (ZenvoNoSDK.isHideChangeAccount) btnQuit.visibility = View.GONE
        rlNickName = findViewById(ZenvoNoPaySDK.getViewId("rl_nick_name")) as RelativeLayout//昵称
        rlTask = findViewById(ZenvoNoPaySDK.getViewId("rl_task")) as RelativeLayout
        rlVip = findViewById(ZenvoNoPaySDK.getViewId("rl_vip")) as RelativeLayout
        rlFb = findViewById(ZenvoNoPaySDK.getViewId("rl_fb")) as RelativeLayout
        rlBill = findViewById(ZenvoNoPaySDK.getViewId("rl_bill")) as RelativeLayout
        rlCard = findViewById(ZenvoNoPaySDK.getViewId("rl_card")) as RelativeLayout
        rlSetting = findViewById(ZenvoNoPaySDK.getViewId("rl_setting")) as RelativeLayout
        rlBanner = findViewById("rl_banner") as RelativeLayout
        ivBanner = findViewById("iv_banner") as ImageView
        ivClose = findViewById("iv_close") as ImageView
        svMain = findViewById("sv_main") as ScrollView
        // This must come after the assignments above: the fields are lateinit, and reading one
        // before it is assigned throws UninitializedPropertyAccessException.
        setClickListeners(rlNickName, rlBill, rlCard, rlFb, rlTask, rlVip, rlSetting, ivClose, ivBanner, btnQuit)//添加点击事件
        tvAccountId = findViewById(ZenvoNoPaySDK.getViewId("tv_account_id")) as TextView
        tvCard = findViewById(ZenvoNoPaySDK.getViewId("tv_card")) as TextView

        tvNickName = findViewById(ZenvoNoPaySDK.getViewId("tv_nick_name")) as TextView
        tvTask = findViewById(ZenvoNoPaySDK.getViewId("tv_task")) as TextView
        tvFb = findViewById(ZenvoNoPaySDK.getViewId("tv_fb")) as TextView
        ivVip = findViewById(ZenvoNoPaySDK.getViewId("iv_vip")) as ImageView

        rlRealName = findViewById(ZenvoNoPaySDK.getViewId("rl_real_name")) as RelativeLayout
        rlResetPwd = findViewById(ZenvoNoPaySDK.getViewId("rl_reset_Pwd")) as RelativeLayout
        rlPhone = findViewById(ZenvoNoPaySDK.getViewId("rl_phone")) as RelativeLayout
        tvPhone = findViewById(ZenvoNoPaySDK.getViewId("tv_phone")) as TextView
        tvRealName = findViewById(ZenvoNoPaySDK.getViewId("tv_real_name")) as TextView

        if (userInfo != null) {
            // The phone row is formatted only when a mobile exists; the real-name row shows a
            // formatted name only when isRealName is true, otherwise it is blank.
            tvPhone.text = if (TextUtils.isEmpty(userInfo.mobile)) "" else DownloadNavigator.formatMobile(userInfo.mobile)
            tvRealName.text = if (userInfo.isRealName) DownloadNavigator.formatRealName(userInfo.realName) else ""
        }

        setClickListeners(rlRealName, rlResetPwd, rlPhone)

        //账号登陆
        val isMemoryLogin = PreferenceUtil.getBoolean(activity, "isMemory", true)
        LogUtil.e(TAG, "当前自动登录的状态:$isMemoryLogin")

        val config = PayConfig.getSdkSetting()
        // The real-name row is shown only when is_use_realname is exactly 1; any other value hides
        // it.
        rlRealName.visibility = if (config.is_use_realname == 1) View.VISIBLE else View.GONE
    }

    // 应用个人中心配置
    override fun applyAccountSettings() {
        val settings = PayConfig.getSdkAccount()
        // If no account config is returned, every row keeps its layout visibility and this screen
        // is not registered as a user-change listener.
        settings?.let {
            rlNickName.visibility = if (it.is_show_nickname == 1) View.VISIBLE else View.GONE
            rlTask.visibility = if (it.is_show_task == 1) View.VISIBLE else View.GONE
            rlVip.visibility = if (it.is_show_vip == 1) View.VISIBLE else View.GONE
            rlCard.visibility = if (it.is_show_coupon == 1) View.VISIBLE else View.GONE
            rlFb.visibility = if (it.is_show_fb == 1) View.VISIBLE else View.GONE
            rlBill.visibility = if (it.is_show_order == 1) View.VISIBLE else View.GONE
            setOnUserChangerListener(this)
        }
    }

    override fun onResume() {
        super.onResume()

        LogUtil.e(TAG, "MineActivity:onResume")

        // Profile data is fetched again on every resume, so returning from the nickname, recharge
        // or other pages opened below shows fresh values.
        requestUserInfo()
    }

    /**
     * 获取个人信息
     */
    private fun requestUserInfo() {
        // On success, seven fields are copied into userInfo before updateViews runs. On error the
        // message is logged and updateViews gets empty banner URLs, which hides the banner while
        // the rest of the screen keeps the cached userInfo values.
        UserInfoApi.getUserInfo(
                this,
                ParamsMap.builder(NetCore.NP).create(),
                { ucid, username, nickname, balance, vipLevel, taskNum, cardNum, bannerUrl, bannerLinkUrl ->
                    userInfo.ucid = ucid
                    userInfo.username = username
                    userInfo.nickname = nickname
                    userInfo.balance = balance
                    userInfo.vipLevel = vipLevel
                    userInfo.taskNum = taskNum
                    userInfo.cardNum = cardNum
                    updateViews(bannerUrl, bannerLinkUrl)
                }, {
            code, msg ->
            LogUtil.e(TAG, "报错信息：code：$code，msg：$msg")
            updateViews("", "")
        })
    }

    override fun onMyClick(view: View?) {
        // Branches match by equality against the bound view fields; a view not listed here does
        // nothing.
        when (view) {
            rlNickName -> { // 昵称设置
                ActivityNavigator.startActivity(this, SetNickNameActivity::class.java)
            }
            rlTask -> { // 任务中心
                ActivityNavigator.openSdkWebView(this, PayConfig.getTaskUrl(), ZenvoNoPaySDK.getString("task"), "webview_buried_point_task")
            }
            rlVip -> { // Vip特权
                ActivityNavigator.openSdkWebView(this, PayConfig.getVipUrl(), ZenvoNoPaySDK.getString("vip_level_state"), "webview_buried_point_vip")
            }
            rlFb -> { // 充值
                ActivityNavigator.startActivity(this, RechargeActivity::class.java)
            }
            rlBill -> { // 账单
                ActivityNavigator.startActivity(this, PayRecordActivity::class.java)
            }
            rlCard -> { // 我的代金券
                ActivityNavigator.startActivity(this, CardActivity::class.java)
            }
            rlSetting -> { // 设置
                ActivityNavigator.startActivity(this, SettingActivity::class.java)
            }
            // This opens the link saved by the latest updateViews call, through openWebView rather
            // than the openSdkWebView used for the task and VIP pages.
            ivBanner ->
                ActivityNavigator.openWebView(this, bannerLinkUrl, getString("vip_service"), "webview_buried_point_service")
            ivClose -> {
                // The banner fades out over 400 ms and is set to GONE at 450 ms, after the fade
                // has ended. updateViews sets alpha back to 1, so the banner is fully visible if
                // it is shown again.
                rlBanner.animate().alpha(0F).setDuration(400).start()
                rlBanner.postDelayed({
                    rlBanner.visibility = View.GONE
                }, 450)
            }
            btnQuit -> { // 退出登录
                showChangeAccountDialog()
            }
            rlRealName -> {//实名认证
                ActivityNavigator.startActivity(this, RealNameActivity::class.java)
            }
            rlResetPwd -> {//修改密码
                ActivityNavigator.startActivity(this, RevisePasswordActivity::class.java)
            }

            rlPhone -> {//手机号码
                // Both branches open BoundPhoneActivity; only the title extra differs (bind when
                // no mobile is stored, unbind otherwise). The activity's own intent is reused, so
                // setClass replaces its target and any extras already on it are passed along.
                if (TextUtils.isEmpty(userInfo.mobile)) {
                    this.intent.setClass(this, BoundPhoneActivity::class.java)
                    this.intent.putExtra("title", ZenvoNoPaySDK.getString("bind_phone"))
                    ActivityNavigator.startIntent(this, this.intent)
                } else {
                    this.intent.setClass(this, BoundPhoneActivity::class.java)
                    this.intent.putExtra("title", ZenvoNoPaySDK.getString("unbind_phone"))
                    ActivityNavigator.startIntent(this, this.intent)
                }


            }
        }
    }

    // 退出登录
    fun showChangeAccountDialog() {
        val dialog = ConfirmDialog(activity, null, ZenvoNoPaySDK.getString("af_cancel"),
                ZenvoNoPaySDK.getString("af_affirm"))
        dialog.setMessage(getString("son_account_exit"))
        dialog.setCallback(object : ConfirmCallback {
            override fun onCancel() {
                // 取消
                DataFocus.buriedPoint("changeuser_dialog_cancel")
                dialog.dismiss()
            }

            override fun onConfirm() {
                // 确认
                DataFocus.buriedPoint("changeuser_dialog_affirm")
                // The dialog is dismissed before changeAccount is called on the hosting activity.
                dialog.dismiss()
                ZenvoNoPaySDK.getInstance().changeAccount(activity)
            }
        })
        // show is skipped when activityIsAvailable returns false; the dialog is then built but
        // never displayed.
        if (activity.activityIsAvailable()) {
            dialog.show()
        }
    }

    override fun onUserChanged(info: UserInfo) {
        // The phone and real-name rows are refreshed at once from the given info, then the rest of
        // the profile is fetched again.
        tvPhone.text = if (TextUtils.isEmpty(info.mobile)) "" else DownloadNavigator.formatMobile(info.mobile)
        tvRealName.text = if (info.isRealName) DownloadNavigator.formatRealName(info.realName) else ""
        requestUserInfo()
    }


    /**
     * 更新界面
     */
    private fun updateViews(imageUrl: String, linkUrl: String) {
        // An empty nickname leaves the previous text in place instead of clearing it.
        if (!TextUtils.isEmpty(userInfo.nickname)) {
            tvNickName.text = userInfo.nickname
        }
        // The task count is shown unless it is exactly the string "0". For example, "3" replaces
        // the text, while "0" leaves whatever was there.
        if (userInfo.taskNum != "0") {
            tvTask.text = userInfo.taskNum
        }
        // The account-id row shows username, but only when ucid is non-empty.
        if (!TextUtils.isEmpty(userInfo.ucid)) {
            tvAccountId.text = userInfo.username
        }
        // The balance is inserted into the localized mine_balance format string.
        tvFb.text = String.format(ZenvoNoPaySDK.getString("mine_balance"), userInfo.balance)

        val realName = userInfo.isRealName
        if (realName) {
            tvRight.visibility = View.GONE
        } else if (!realName) {
            tvRight.visibility = View.GONE
        }

        try {
            // Levels above 0 choose a drawable by name, for example vipLevel 3 loads "my_icon_3".
            // Any exception from the lookup or from setting the image is caught and printed, so
            // the screen is not closed by it; level 0 leaves the icon unchanged.
            if (userInfo.vipLevel > 0) {
                ivVip.setImageResource(ResourceUtil.getDrawableId(this, "my_icon_${userInfo.vipLevel}"))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Both URLs are stored before the check, so the banner click always uses the latest link,
        // even when that link is empty.
        this.bannerImageUrl = imageUrl
        this.bannerLinkUrl = linkUrl

        // 广告不为空，则加载显示
        if (DownloadNavigator.isNotEmpty(linkUrl) && DownloadNavigator.isNotEmpty(imageUrl)) {
            rlBanner.visibility = View.VISIBLE
            rlBanner.alpha = 1F
            val imageLoader = ImageLoader.getInstance(activity)
            imageLoader.loadImage(imageUrl, ivBanner)
        } else {
            rlBanner.visibility = View.GONE
        }
    }

    /**
     * Each listed view sends one analytics event; ivBanner and ivClose have no branch here, so
     * their clicks are not tracked by this method.
     */
    override fun trackViewClick(v: View?) {
        when (v) {
            rlNickName -> DataFocus.buriedPoint("mine_page_nickname")//昵称
            rlTask -> DataFocus.buriedPoint("mine_page_task")//任务中心
            rlVip -> DataFocus.buriedPoint("mine_page_vip_level")//vip
            rlFb -> DataFocus.buriedPoint("mine_page_fpay")//充值
            rlBill -> DataFocus.buriedPoint("mine_page_order_detail")//账单
            rlCard -> DataFocus.buriedPoint("mine_page_mycard")//我的代金券
            btnQuit -> DataFocus.buriedPoint("mine_page_quit")//退出登录
            rlRealName -> DataFocus.buriedPoint("mine_page_realname")//实名认证
            rlResetPwd -> DataFocus.buriedPoint("mine_page_change_pwd")//修改密码
            rlPhone -> DataFocus.buriedPoint("mine_page_bindphone")//手机号码
            rlSetting -> DataFocus.buriedPoint("mine_page_setting")//设置
        }
    }
}
