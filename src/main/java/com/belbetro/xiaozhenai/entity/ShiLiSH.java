package com.belbetro.xiaozhenai.entity;

/**
 * 实力认证的审核状态: type "1" 房产 "2" 车辆 "3" 荣誉, status "1" 审核中, 其它为审核过
 */
public class ShiLiSH {
    private String type;
    private String status;

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }
}
