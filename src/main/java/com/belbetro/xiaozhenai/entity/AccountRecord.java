package com.belbetro.xiaozhenai.entity;

/**
 * 账户流水一条 (/api.php/Turnover/lists)
 * type: 流水类别, 决定收入 (+) 或支出 (-); status: "0" 未完成 (提现处理中 / 支付未成功), "1" 已完成;
 * create_time: 秒
 */
public class AccountRecord {
    private String type;
    private String money;
    private String desc;
    private String status;
    private String create_time;

    public String getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getDesc() {
        return desc;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }
}
