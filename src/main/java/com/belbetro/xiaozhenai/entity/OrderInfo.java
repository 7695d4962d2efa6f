/*
 * Holds one order record: the initiating and receiving users and their posts, gift and meeting
 * details, the amount, and per-side confirmation and evaluation values. The class-level @Table and
 * field-level @Id and @Column annotations from the db.annotation package describe how the
 * annotated fields map to columns of t_orderinfo. Fields without @Column carry no column
 * description, including the amount, the status values and both UserInfo objects. Every field
 * except the public nid is reached through plain getters and setters that store and return values
 * unchanged.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.db.annotation.Column;
import com.belbetro.xiaozhenai.db.annotation.Id;
import com.belbetro.xiaozhenai.db.annotation.Table;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Names the table that the annotated fields below describe.
 */
@Table(name = "t_orderinfo")
public class OrderInfo implements Serializable {

    @Id
    @Column(name = "nid")
    public int nid;// 保存订单数据库用
    /**
     * The int columns oid, money_type and msgnum declare type "int" explicitly, while the String
     * columns give a length instead, 100 for most of them.
     */
    @Column(name = "oid", type = "int")
    private int oid;// 订单号
    @Column(name = "order_num", length = 100)
    private String order_num;// 订单号
    @Column(name = "from_uid", length = 100)
    private String from_uid;// 订单发起人的用户号
    @Column(name = "from_rid", length = 100)
    private String from_rid;// 订单发起人的帖子ID
    @Column(name = "to_uid", length = 100)
    private String to_uid;// 接受人的用户号
    @Column(name = "to_rid", length = 100)
    private String to_rid;// 接受人的帖子ID
    @Column(name = "money_type", type = "int")
    private int money_type;// 金额类型
    /**
     * The gift name and image are stored as text columns of length 100, the same as the user and
     * post IDs above.
     */
    @Column(name = "liwu_name", length = 100)
    private String liwu_name;// 礼物名称
    @Column(name = "liwu_img", length = 100)
    private String liwu_img;// 礼物图片

    /**
     * meet_time is a String column, unlike create_time, which is a long.
     */
    @Column(name = "meet_time", length = 100)
    private String meet_time;// 约见时间
    @Column(name = "meet_address", length = 100)
    private String meet_address;// 约见地址

    /**
     * The two _s strings get length 250, larger than any other text column here. They sit beside
     * the unannotated UserInfo fields from_userinfo and to_userinfo, which are separate fields
     * with their own accessors.
     */
    @Column(name = "from_userinfo_s", length = 250)
    private String from_userinfo_s;
    @Column(name = "to_userinfo_s", length = 250)
    private String to_userinfo_s;

    /**
     * msgnum is set to 0 explicitly, which matches Java's default for an int field.
     */
    @Column(name = "msgnum", type = "int")
    private int msgnum = 0;//消息数目

    /**
     * belong_uid is a separate column from from_uid and to_uid, so an order carries three user
     * IDs.
     */
    @Column(name = "belong_uid", length = 100)
    private String belong_uid;//所属用户

    private BigDecimal money;// 钱数
    /**
     * create_time is a long, while the two evaluation times further down are ints.
     */
    @Column(name = "create_time", length = 100)
    private long create_time;// 订单建立时间
    @Column(length = 100, name = "message")
    private String message;// 留言
    /**
     * 订单状态
     */
    private int status;
    /**
     * 出资人是否确认订单完成
     */
    private int from_success;
    /**
     * 受资人是否确认订单完成
     */
    private int to_success;

    /**
     * 支出人是否评价
     */
    private int from_evaluate;
    /**
     * 受资人是否评价
     */
    private int to_evaluate;

    /**
     * 支出人评价时间
     */
    private int from_evaluate_time;
    /**
     * 收入人评价时间
     */
    private int to_evaluate_time;

    /**
     * 支出人
     */
    private UserInfo from_userinfo;
    /**
     * 收入人
     */
    private UserInfo to_userinfo;

    /**
     * Each getter and setter copies the value or reference as is, with no range or null checks;
     * for example, setMoney(null) leaves getMoney returning null.
     */
    public String getLiwu_name() {
        return liwu_name;
    }

    public void setLiwu_name(String liwu_name) {
        this.liwu_name = liwu_name;
    }

    public String getLiwu_img() {
        return liwu_img;
    }

    public void setLiwu_img(String liwu_img) {
        this.liwu_img = liwu_img;
    }

    public String getMeet_time() {
        return meet_time;
    }

    public void setMeet_time(String meet_time) {
        this.meet_time = meet_time;
    }

    public String getMeet_address() {
        return meet_address;
    }

    public void setMeet_address(String meet_address) {
        this.meet_address = meet_address;
    }

    public int getOid() {
        return oid;
    }

    public void setOid(int oid) {
        this.oid = oid;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getFrom_rid() {
        return from_rid;
    }

    public void setFrom_rid(String from_rid) {
        this.from_rid = from_rid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getTo_rid() {
        return to_rid;
    }

    public void setTo_rid(String to_rid) {
        this.to_rid = to_rid;
    }

    public int getMoney_type() {
        return money_type;
    }

    public void setMoney_type(int money_type) {
        this.money_type = money_type;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getFrom_success() {
        return from_success;
    }

    public void setFrom_success(int from_success) {
        this.from_success = from_success;
    }

    public int getTo_success() {
        return to_success;
    }

    public void setTo_success(int to_success) {
        this.to_success = to_success;
    }

    public int getFrom_evaluate() {
        return from_evaluate;
    }

    public void setFrom_evaluate(int from_evaluate) {
        this.from_evaluate = from_evaluate;
    }

    public int getFrom_evaluate_time() {
        return from_evaluate_time;
    }

    public void setFrom_evaluate_time(int from_evaluate_time) {
        this.from_evaluate_time = from_evaluate_time;
    }

    public int getTo_evaluate() {
        return to_evaluate;
    }

    public void setTo_evaluate(int to_evaluate) {
        this.to_evaluate = to_evaluate;
    }

    public int getTo_evaluate_time() {
        return to_evaluate_time;
    }

    public void setTo_evaluate_time(int to_evaluate_time) {
        this.to_evaluate_time = to_evaluate_time;
    }

    /**
     * Returns the stored UserInfo reference itself, so changes made through it are visible in this
     * order.
     */
    public UserInfo getFrom_userinfo() {
        return from_userinfo;
    }

    public void setFrom_userinfo(UserInfo from_userinfo) {
        this.from_userinfo = from_userinfo;
    }

    public UserInfo getTo_userinfo() {
        return to_userinfo;
    }

    public void setTo_userinfo(UserInfo to_userinfo) {
        this.to_userinfo = to_userinfo;
    }

    public int getMsgnum() {
        return msgnum;
    }

    public void setMsgnum(int msgnum) {
        this.msgnum = msgnum;
    }

    public String getFrom_userinfo_s() {
        return from_userinfo_s;
    }

    public void setFrom_userinfo_s(String from_userinfo_s) {
        this.from_userinfo_s = from_userinfo_s;
    }

    public String getTo_userinfo_s() {
        return to_userinfo_s;
    }

    public void setTo_userinfo_s(String to_userinfo_s) {
        this.to_userinfo_s = to_userinfo_s;
    }

    public String getBelong_uid() {
        return belong_uid;
    }

    public void setBelong_uid(String belong_uid) {
        this.belong_uid = belong_uid;
    }

    /**
     * Prints only nid, oid and status; for example, nid 5, oid 1200 and status 2 give
     * OrderInfo{nid=5, oid=1200, status=2}.
     */
    @Override
    public String toString() {
        return "OrderInfo{" +
                "nid=" + nid +
                ", oid=" + oid +
                ", status=" + status +
                '}';
    }
}
