/*
 * A checkable row for one coupon, showing its title on a radio button and its reduction amount as
 * a negative whole number followed by the currency text. Its Checkable methods all delegate to
 * that radio button, so the button holds the only checked state.
 */
package com.zenvono.pay.view;

import android.content.Context;
import android.view.View;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvono.pay.ZenvoNoPaySDK;
import com.zenvono.pay.entity.Coupon;
import com.zenvono.pay.utils.ResourceUtil;

/***
 * 优惠券自定义view
 *
 */
public class ChoiceCouponView extends RelativeLayout implements Checkable {

    private RadioButton rb_ticket;//优惠券名称
    private TextView tv_reduce_num;//优惠券金币

    private Coupon mCoupon;
    private Context mContext;

    public ChoiceCouponView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initView();
    }

    private void initView() {

        // Inflates the layout straight into this RelativeLayout, since this view is passed as the
        // parent.
        View view = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "view_card_chioce"), this);
        rb_ticket = (RadioButton) ResourceUtil.findView(mContext, view, "rb_ticket");
        tv_reduce_num = (TextView) ResourceUtil.findView(mContext, view, "tv_reduce_num");
    }

    /**
     * Returns this for chaining. The coupon must be non-null. The amount is rounded, so 12.6 shows
     * as "-13" followed by the currency string.
     */
    public ChoiceCouponView setCoupon(Coupon coupon) {
        mCoupon = coupon;
        rb_ticket.setText(mCoupon.getTitle());
        tv_reduce_num.setText("-" + Math.round(mCoupon.getReduceAmount()) + ZenvoNoPaySDK.getString("af_currency"));
        return this;
    }


    /**
     * Checked state lives only in the radio button; this view stores none.
     */
    @Override
    public void setChecked(boolean checked) {
        rb_ticket.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return rb_ticket.isChecked();
    }

    @Override
    public void toggle() {
        rb_ticket.toggle();
    }
}
