/*
 * A TextView that always shows a clear icon as its right compound drawable. On each touch release
 * it tells an optional listener whether the release landed on the icon area. It never hides the
 * icon or changes its own text; the listener decides what a hit means.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * 带叉的textview
 */
public class ClearTextView extends TextView {
    public static final String DRAWABLE_ID = "sign_icon_del";
    private Context mContext;
    private Drawable mClearDrawable;
    public OnClearTextViewClickListener mOnClearClickListener;

    public ClearTextView(Context context) {
        this(context, null);
        mContext = context;
    }

    public ClearTextView(Context context, AttributeSet attrs) {
        // Uses the EditText default style attribute as the default style.
        this(context, attrs, android.R.attr.editTextStyle);
        mContext = context;
    }

    public ClearTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(ResourceUtil.getDrawableId(context, DRAWABLE_ID));
        }

        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());//此处用于设置 mClearDrawable 的显示区域
        int rightPadding = DensityUtil.dpToPx(context, 10);
        setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
        // The icon is set once here and stays visible.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], mClearDrawable, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The icon area is widened by 15 dp on each side. At density 3, with a width of
                // 300, paddingRight 30 and totalPaddingRight 78, any x from 177 to 315 counts as a
                // hit, which reaches the right edge.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight() - DensityUtil.dpToPx(mContext, 15)) && (event.getX() < ((getWidth() - getPaddingRight()) + DensityUtil.dpToPx(mContext, 15)));
                // With a listener and an icon present, every touch release reports true or false.
                if (mOnClearClickListener != null) {
                    if (touchable) {
                        mOnClearClickListener.onClearClick(true);
                    } else {
                        mOnClearClickListener.onClearClick(false);
                    }
                }
            }
        }
        return super.onTouchEvent(event);
    }

    public void setOnClearClickListener(OnClearTextViewClickListener listener) {
        mOnClearClickListener = listener;
    }

    public interface OnClearTextViewClickListener {
        void onClearClick(boolean isClearing);
    }
}
