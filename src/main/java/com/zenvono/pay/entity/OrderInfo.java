/*
 * The game's order, fixed at construction: id, amount, goods name and description, all strings.
 * ZenvoNoSDK.pay sends them unchanged as order_id, pay_amount, goods_name and goods_desc, and
 * onPaySuccess returns the same order id.
 */
package com.zenvono.pay.entity;

/**
 * 订单信息
 */
public class OrderInfo {
    private String orderId;
    private String payAmount;
    private String goodsName;
    private String goodsDesc;

    public OrderInfo(String orderId, String payAmount, String goodsName, String goodsDesc) {
        this.orderId = orderId;
        this.payAmount = payAmount;
        this.goodsName = goodsName;
        this.goodsDesc = goodsDesc;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }
}
