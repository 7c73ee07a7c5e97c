/*
 * A gift that carries only a public, mutable id.
 */
package com.zenvono.pay.entity;

/**
 * 礼包
 */
public class Gift {
    public String id;
}
