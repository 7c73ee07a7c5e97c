/*
 * A single shared click handler for the close icon: each click records the "mine_page_close"
 * analytics point and then posts a CloseEvent on the default EventBus.
 */
package com.zenvono.pay.activity

import android.view.View
import org.greenrobot.eventbus.EventBus
import com.zenvono.analyze.DataFocus
import com.zenvono.pay.utils.event.EventMessages

object CloseClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        DataFocus.buriedPoint("mine_page_close")//关闭
        // 关闭
        EventBus.getDefault().post(EventMessages.CloseEvent())
    }
}
