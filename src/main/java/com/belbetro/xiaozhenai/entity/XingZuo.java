/*
 * Serializable result record with five text fields and two float scores. Getters reshape values on
 * read, while the setters and toString keep the raw ones.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class XingZuo implements Serializable {
    String bizhong,  jieguo,  lianai,  zhuyi,zhishu;
    float tcdj,xiangyue;

    public String getBizhong() {
        return bizhong;
    }

    public String getJieguo() {
        return jieguo;
    }

    public String getLianai() {
        return lianai;
    }

    public float getTcdj() {
        // Divides by 20 and adds half a point when the value is not a multiple of 10: 80 gives
        // 4.0, while 75 gives 3.75 + 0.5 = 4.25.
        if(tcdj % 10 == 0){
            return tcdj/20;
        }else{
            return tcdj/20 +0.5f;
        }
    }

    public float getXiangyue() {
        // Same rule as getTcdj: 60 gives 3.0, while 65 gives 3.25 + 0.5 = 3.75.
        if(xiangyue % 10 == 0){
            return xiangyue/20;
        }else{
            return xiangyue/20 +0.5f;
        }
    }

    public String getZhishu() {
        // zhishu must be set before this call. Every percent sign is removed, so "85%" returns
        // "85" and "%" alone returns "0".
        String a = zhishu.replace("%","");
        if(a==null||a.equals("")){
            return "0";
        }else{
            return a;
        }
    }

    public String getZhuyi() {
        return zhuyi;
    }

    public void setBizhong(String bizhong) {
        this.bizhong = bizhong;
    }

    public void setJieguo(String jieguo) {
        this.jieguo = jieguo;
    }

    public void setLianai(String lianai) {
        this.lianai = lianai;
    }

    public void setTcdj(float tcdj) {

        this.tcdj = tcdj;
    }

    public void setXiangyue(float xiangyue) {
        this.xiangyue = xiangyue;
    }

    public void setZhishu(String zhishu) {
        this.zhishu = zhishu;
    }

    public void setZhuyi(String zhuyi) {
        this.zhuyi = zhuyi;
    }

    @Override
    public String toString() {
        return "XingZuo{" +
                "zhishu='" + zhishu + '\'' +
                ", bizhong='" + bizhong + '\'' +
                ", xiangyue='" + xiangyue + '\'' +
                ", tcdj='" + tcdj + '\'' +
                ", jieguo='" + jieguo + '\'' +
                ", lianai='" + lianai + '\'' +
                ", zhuyi='" + zhuyi + '\'' +
                '}';
    }
}
