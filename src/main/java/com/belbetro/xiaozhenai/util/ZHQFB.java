/*
 * Both values stay strings. No constructor or setter here assigns them, so the getters return null
 * until the fields are filled by other means.
 */
package com.belbetro.xiaozhenai.util;

/**
 * 征婚墙发布的回复 (/api.php/Matrimonial/create): 待支付的订单号和金额
 */
public class ZHQFB {
    private String order_num;
    private String money;

    public String getOrder_num() {
        return order_num;
    }

    public String getMoney() {
        return money;
    }
}
