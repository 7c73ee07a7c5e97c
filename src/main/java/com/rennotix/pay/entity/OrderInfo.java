package com.rennotix.pay.entity;

/**
 * Adds no fields or behaviour; all four strings go unchanged to the base constructor.
 */
public class OrderInfo extends com.zenvono.pay.entity.OrderInfo {

    /**
     * 构造函数
     * @param orderId    订单号
     * @param payAmount  金额
     * @param goodsName  商品名称
     * @param goodsDesc  商品描述
     */
    public OrderInfo(String orderId, String payAmount, String goodsName, String goodsDesc) {
        super(orderId, payAmount, goodsName, goodsDesc);
    }

}
