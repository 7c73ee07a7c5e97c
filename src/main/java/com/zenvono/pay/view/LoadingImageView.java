/*
 * An ImageView that sets its image from the SDK's "toolbar_icon_service_def" drawable; all
 * constructors delegate to the three-argument one, which does this.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvono.lib.utils.LogUtil;
import com.zenvono.pay.ZenvoNoPaySDK;

/**
 * 加载的图片
 */
public class LoadingImageView extends ImageView {
    public static final String TAG = "LoadingImageView";
    private Context mContext;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Any exception from the lookup is printed and logged, and the view is left without that
        // image.
        try {
            setImageDrawable(ZenvoNoPaySDK.getDrawable("toolbar_icon_service_def"));
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(TAG, "loading异常:" + e.toString());
        }
    }
}
