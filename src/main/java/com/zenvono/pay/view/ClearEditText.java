/*
 * An EditText that shows a clear icon at its right end while it has focus and holds text. Tapping
 * the icon empties the field and notifies an optional ClearTextListener. In init the view
 * registers itself as its own focus listener and text watcher, and both paths go through
 * setClearIconVisible, which swaps only the right compound drawable. It also supplies a horizontal
 * shake animation.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.ResourceUtil;

/*
*自定义edittext
* 自带TextChanged监听
*/
public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
    /**
     * Drawable resource name used when the layout sets no right drawable.
     */
    public static final String DRAWABLE_ID = "sign_icon_del";
    private Drawable mClearDrawable;
    /**
     * Text changes toggle the icon only while this flag is true.
     */
    private boolean hasFoucs;
    ClearTextListener listener;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // Index 2 of the compound drawables is the right one, in left, top, right, bottom order.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(ResourceUtil.getDrawableId(context, DRAWABLE_ID));//清除输入框中内容的图标
        }
        // Bounds must be set because setCompoundDrawables uses each drawable's bounds as given.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());//此处用于设置 mClearDrawable 的显示区域
        // The right padding is replaced with 10 dp, and the icon is laid out inside the total
        // right padding.
        int rightPadding = DensityUtil.dpToPx(context, 10);
        setPadding(getPaddingLeft(), getPaddingTop(), rightPadding, getPaddingBottom());
        setClearIconVisible(false);
        // Registering itself as the focus listener means a later external setOnFocusChangeListener
        // would replace it and stop the icon toggling on focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area runs from the icon's left edge to the inner padding. For example,
                // with a width of 300, paddingRight 30 and a 48 px icon, totalPaddingRight is 78,
                // so releases between x 222 and 270 clear the text.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                    if (listener != null) {
                        listener.onTextClear();
                    }
                }
            }
        }
        // Every touch still reaches EditText, so cursor placement and focus work as usual.
        return super.onTouchEvent(event);
    }

    public ClearTextListener getListener() {
        return listener;
    }

    public void setClearTextListener(ClearTextListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            // On gaining focus, the icon shows only if text is already present.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }


    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    /**
     * Also fires for setText("") from the clear tap, which hides the icon.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public void setShakeAnimation() {
        this.setAnimation(shakeAnimation(5));
    }

    /**
     * Moves 0 to 10 px along x over 1000 ms. CycleInterpolator repeats a sine wave counts times,
     * so with 5 the view swings between -10 and +10 px five times, each cycle taking 200 ms.
     */
    public static Animation shakeAnimation(int counts) {
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;

    }

    public interface ClearTextListener {
        void onTextClear();
    }
}
