/*
 * A horizontal layout pairing a circular avatar with a radio-button label and a tip badge. It is
 * Checkable by delegating to the radio button. When the button's checked state changes, the avatar
 * border switches between DEFAULT_COLOR and SEL_COLOR. Constructors chain to the three-argument
 * one, which inflates the layout, finds the child views and registers the checked listener. The
 * getters and setters expose or replace those child references.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import de.hdodenhof.circleimageview.CircleImageView;

import com.zenvono.pay.utils.DensityUtil;
import com.zenvono.pay.utils.ResourceUtil;

/**
 * 我的view(头像和我的文字)
 */
public class MineView extends LinearLayout implements Checkable, CompoundButton.OnCheckedChangeListener {

    private Context mContext;

    private CircleImageView ivMine;
    private RadioButton rbMine;
    private ImageView ivTip;

    /**
     * Opaque ARGB colors: black when unchecked, blue when checked.
     */
    public final static int DEFAULT_COLOR = 0xff000000;
    public final static int SEL_COLOR = 0xff6791FD;

    public MineView(Context context) {
        this(context, null);
        mContext = context;
    }

    public MineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    public MineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent and then added with wrap_content params, so the layout
        // root's own params are not used.
        View view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "view_mine"), null);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ivMine = (CircleImageView) ResourceUtil.findView(mContext, view, "iv_ava");
        rbMine = (RadioButton) ResourceUtil.findView(mContext, view, "rb_mine");
        // Because this listener is registered, taps, setChecked and toggle all update the avatar
        // border.
        rbMine.setOnCheckedChangeListener(this);
        ivTip = (ImageView) ResourceUtil.findView(mContext, view, "iv_tip");

        // Border width of 1 dp, converted to pixels for the current density.
        ivMine.setBorderWidth(DensityUtil.dpToPx(mContext, 1));
    }

    /**
     * Null or empty text is ignored, and the label keeps its previous text.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            rbMine.setText(text);
        }
    }

    /**
     * Hiding uses GONE, so the badge takes no space.
     */
    public void isShowTip(boolean isShow) {
        if (ivTip != null)
            ivTip.setVisibility(isShow ? VISIBLE : GONE);
    }

    public ImageView getIvTip() {
        return ivTip;
    }

    public void setIvTip(ImageView ivTip) {
        this.ivTip = ivTip;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public CircleImageView getIvMine() {
        return ivMine;
    }

    public void setIvMine(CircleImageView ivMine) {
        this.ivMine = ivMine;
    }

    public RadioButton getRbMine() {
        return rbMine;
    }

    /**
     * Replacing the field changes only which button the Checkable methods use; the border listener
     * stays on the inflated button.
     */
    public void setRbMine(RadioButton rbMine) {
        this.rbMine = rbMine;
    }

    @Override
    public void setChecked(boolean checked) {
        rbMine.setChecked(checked);

    }

    @Override
    public boolean isChecked() {
        return rbMine.isChecked();
    }

    @Override
    public void toggle() {
        rbMine.toggle();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on every checked-state change of the inflated button.
        ivMine.setBorderColor(isChecked ? SEL_COLOR : DEFAULT_COLOR);
    }
}
