/*
 * Serializable record of eleven String attributes, among them price, ios_price, sale_num and
 * status, each with a plain getter and setter. Nothing is parsed, checked or defaulted, so each
 * field is null until set and holds exactly the text it was given.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class VIP_JiaGe implements Serializable {
    /**
     * Numeric-looking values such as price and sale_num are text; compare or add them only after
     * parsing, since String order puts "9" after "10".
     */
    String cid,title, company, price, ios_price, status, sale_num, type, ios_code, explain,subtitle;

    public String getCid() {
        return cid;
    }

    public String getCompany() {
        return company;
    }

    public String getExplain() {
        return explain;
    }

    public String getIos_code() {
        return ios_code;
    }

    public String getIos_price() {
        return ios_price;
    }

    public String getPrice() {
        return price;
    }

    public String getSale_num() {
        return sale_num;
    }

    public String getStatus() {
        return status;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setIos_code(String ios_code) {
        this.ios_code = ios_code;
    }

    public void setIos_price(String ios_price) {
        this.ios_price = ios_price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSale_num(String sale_num) {
        this.sale_num = sale_num;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Builds a key='value' list of the fields from cid through explain in declaration order; a
        // null field prints as the word null inside the quotes.
        return "VIP_JiaGe{" +
                "cid='" + cid + '\'' +
                ", title='" + title + '\'' +
                ", company='" + company + '\'' +
                ", price='" + price + '\'' +
                ", ios_price='" + ios_price + '\'' +
                ", status='" + status + '\'' +
                ", sale_num='" + sale_num + '\'' +
                ", type='" + type + '\'' +
                ", ios_code='" + ios_code + '\'' +
                ", explain='" + explain + '\'' +
                '}';
    }
}
