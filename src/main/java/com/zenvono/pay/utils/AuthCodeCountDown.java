/*
 * Turns a button into a 60-second countdown that ticks once per second. While running, the button
 * is unclickable, grey and shows the remaining seconds. When the countdown finishes, the button
 * gets its label, blue text and white background back and becomes clickable again.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;
import com.ta.utdid2.android.utils.TimeUtils;

public class AuthCodeCountDown extends CountDownTimer {

    private Button button;
    private Context context;

    public AuthCodeCountDown(Context context, Button button) {
        // The timer runs 60*1000 ms with a 1000 ms interval. For example, 42500 ms remaining shows
        // "42s" because integer division drops the fraction.
        super(60*1000, 1000);
        this.context = context;
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        LogUtil.e(TimeUtils.TAG, "onTick");
        button.setClickable(false);
        button.setText(String.valueOf(millisUntilFinished/1000) + "s");
        button.setTextColor(ResourceUtil.getColor(context, "tt_white"));
        button.setBackgroundResource(ResourceUtil.getDrawableId(context, "af_dialog_4corner_graybg"));
    }

    @Override
    public void onFinish() {
        LogUtil.e(TimeUtils.TAG, "onFinish");
        button.setText(ZenvoNoPaySDK.getString("anfan_get_auth_code"));
        button.setClickable(true);
        button.setTextColor(ResourceUtil.getColor(context, "tt_blue"));
        button.setBackgroundResource(ResourceUtil.getDrawableId(context, "af_dialog_4corner_whitebg"));
        cancel();
    }
}
