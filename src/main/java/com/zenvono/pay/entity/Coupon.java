/*
 * An immutable coupon made of a title and the amount it reduces by, kept as a double.
 */
package com.zenvono.pay.entity;

/**
 * 优惠券
 */
public class Coupon {
    private String title;
    private double reduceAmount;

    public Coupon(String title, double reduceAmount) {
        this.title = title;
        this.reduceAmount = reduceAmount;
    }

    public String getTitle() {
        return title;
    }

    public double getReduceAmount() {
        return reduceAmount;
    }
}
