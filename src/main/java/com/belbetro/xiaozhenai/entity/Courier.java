/*
 * Pairs two String values, qianshou and qiandao, which the only constructor sets together and
 * which can then be read or replaced one at a time; instances are Serializable.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class Courier implements Serializable {
    String qianshou = "0";//签收快递
    String qiandao = "0";//已签到

    /**
     * Runs after the "0" field initializers, so both fields end up as whatever is passed, null
     * included. There is no no-arg constructor.
     */
    public Courier(String qianshou, String qiandao) {
        this.qianshou = qianshou;
        this.qiandao = qiandao;
    }

    public String getQianshou() {
        return qianshou;
    }

    public void setQianshou(String qianshou) {
        this.qianshou = qianshou;
    }

    public String getQiandao() {
        return qiandao;
    }

    public void setQiandao(String qiandao) {
        this.qiandao = qiandao;
    }

    /**
     * For example, new Courier("1", "0") prints Courier{qianshou='1', qiandao='0'}.
     */
    @Override
    public String toString() {
        return "Courier{" +
                "qianshou='" + qianshou + '\'' +
                ", qiandao='" + qiandao + '\'' +
                '}';
    }
}
