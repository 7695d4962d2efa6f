/*
 * Maps an app-store channel name to its numeric channel code, returned as a string.
 */
package com.belbetro.xiaozhenai.util;

public class QuDaoTongJi {
    /**
     * 渠道统计 1-11	1：应用宝 2：vivo 3：小米 4:华为 5：OPPO 6：魅族 7：百度 8：360 9：PP助手 10:备用 11：备用，未知渠道返回空串
     */
    public static String getchannel(String qudao_mapping) {
        String  qudao_type = "";
        // A switch on a String throws NullPointerException for null input, and matching is
        // case-sensitive, so "Xiaomi" or "HUAWEI" fall through and return the empty string.
        switch (qudao_mapping) {

            case "yingyongbao":
                qudao_type = "1";
                break;
            case "vivo":
                qudao_type = "2";
                break;
            case "xiaomi":
                qudao_type = "3";
                break;
            case "huawei":
                qudao_type = "4";
                break;
            case "oppo":
                qudao_type = "5";
                break;
            case "meizu":
                qudao_type = "6";
                break;
            case "baidu":
                qudao_type = "7";
                break;
            case "app360":
                qudao_type = "8";
                break;
            case "ppzhushou":
                qudao_type = "9";
                break;
            case "beiyong1":
                qudao_type = "10";
                break;
            case "beiyong2":
                qudao_type = "11";
                break;

        }
        // For example, "huawei" matches its case and returns "4", and "app360" returns "8".
        return qudao_type;
    }


}
