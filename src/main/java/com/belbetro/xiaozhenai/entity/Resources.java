/*
 * Holds one record's profile, status, count, certification and video data as Serializable String
 * fields plus an ArrayList of ShiPinID, each reached by a plain getter and setter; Fujin extends
 * it with two more fields. Most fields start as "", so callers see an empty string rather than
 * null before anything is set, but several start as null and two start at "0". Nothing here
 * validates, converts or links fields: counts, flags and times are all plain strings stored as
 * given.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Has only the implicit no-arg constructor, so instances start with the field defaults below and
 * are filled through the setters.
 */
public class Resources implements Serializable {

    /**
     * The String fields from rid through interest default to "". A setter given null still stores
     * null, so the empty default only holds until the first set.
     */
    private String rid = "";
    private String uid = "";
    private String sex = "";
    private String city = "";
    private String age = "";
    /**
     * video_list has no initializer, so getVideo_list returns null, not an empty list, until
     * setVideo_list runs; callers that iterate it must check for null.
     */
    private ArrayList<ShiPinID> video_list;//视频ID
    private String video = "";
    private String publish_time = "";
    /**
     * 登录时间
     */
    private String login_time = "";
    private String recommendation = "";
    private String status = "";
    private String pay_ordernum = "";
    private String praise = "";
    private String say_number = "";
    private String say_success_number = "";
    private String default_img = "";
    private String nexus = "";
    private String distance = "";
    private String open_phone = "";
    private String viptou = "";
    private String interest = "";
    /**
     * zaixian and hudong_num start at "0" instead of "". Integer.parseInt succeeds on them before
     * any set, but it throws NumberFormatException on the "" defaults of fields such as
     * visitor_num or collection_num.
     */
    private String zaixian = "0";//在线
    private String hudong_num = "0";//互动贴汇总

    /**
     * is_privacy, is_zhiding, degree, examine and status_index have no initializer and start as
     * null, unlike is_svip and code, which start as "".
     */
    private String is_privacy;//隐私状态
    private String is_svip = "";
    private String is_zhiding;// 是否置顶
    private String degree;
    private String examine; // 审查
    private String code = ""; // 置顶状态
    private String status_index; // 关注状态
    /**
     * The counts are Strings, so comparing them as text puts "10" before "9"; parse them before
     * comparing numerically.
     */
    private String visitor_num = "";//访客数量
    private String collection_num = "";//收藏数量
    private String community_num = "";
    private String card_study = ""; // 学历认证
    private String card_work = ""; // 工作认证
    private String card_car = ""; // 车辆认证
    private String huoyue = "";//活跃度数值
    private String hunting = "";
    /**
     * is_offlinedel is included in toString, so its value appears in every printed Resources, and
     * in every printed Fujin.
     */
    private String is_offlinedel = "";//是否删除了我的离线

    /**
     * These accessors sit among the field declarations; the placement has no effect, since Java
     * allows fields and methods in any order.
     */
    public String getIs_offlinedel() {
        return is_offlinedel;
    }

    public void setIs_offlinedel(String is_offlinedel) {
        this.is_offlinedel = is_offlinedel;
    }

    /**
     * The three certification fields start as null, unlike card_study, card_work and card_car,
     * which start as "".
     */
    private String house_certification; //房产证
    private String automobile_certification; // 车辆证
    private String honour_certification; // 荣誉证

    public String getHouse_certification() {
        return house_certification;
    }

    public void setHouse_certification(String house_certification) {
        this.house_certification = house_certification;
    }

    public String getAutomobile_certification() {
        return automobile_certification;
    }

    public void setAutomobile_certification(String automobile_certification) {
        this.automobile_certification = automobile_certification;
    }

    public String getHonour_certification() {
        return honour_certification;
    }

    public void setHonour_certification(String honour_certification) {
        this.honour_certification = honour_certification;
    }

    public String getIs_privacy() {
        return is_privacy;
    }

    public void setIs_privacy(String is_privacy) {
        this.is_privacy = is_privacy;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object. setVideo_list likewise
     * keeps the caller's list as is.
     */
    public ArrayList<ShiPinID> getVideo_list() {
        return video_list;
    }

    public void setVideo_list(ArrayList<ShiPinID> video_list) {
        this.video_list = video_list;
    }

    public String getHunting() {
        return hunting;
    }

    public void setHunting(String hunting) {
        this.hunting = hunting;
    }

    public String getHuoyue() {
        return huoyue;
    }

    public void setHuoyue(String huoyue) {
        this.huoyue = huoyue;
    }

    public String getCard_car() {
        return card_car;
    }

    public void setCard_car(String card_car) {
        this.card_car = card_car;
    }

    public String getCard_study() {
        return card_study;
    }

    public void setCard_study(String card_study) {
        this.card_study = card_study;
    }

    public String getCard_work() {
        return card_work;
    }

    public void setCard_work(String card_work) {
        this.card_work = card_work;
    }

    public String getCommunity_num() {
        return community_num;
    }

    public void setCommunity_num(String community_num) {
        this.community_num = community_num;
    }

    public String getVisitor_num() {
        return visitor_num;
    }

    public void setVisitor_num(String visitor_num) {
        this.visitor_num = visitor_num;
    }

    public String getCollection_num() {
        return collection_num;
    }

    public void setCollection_num(String collection_num) {
        this.collection_num = collection_num;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getIs_svip() {
        return is_svip;
    }

    public void setIs_svip(String is_svip) {
        this.is_svip = is_svip;
    }

    public String getHudong_num() {
        return hudong_num;
    }

    public void setHudong_num(String hudong_num) {
        this.hudong_num = hudong_num;
    }

    public String getZaixian() {
        return zaixian;
    }

    public void setZaixian(String zaixian) {
        this.zaixian = zaixian;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public String getStatus_index() {
        return status_index;
    }

    public void setStatus_index(String status_index) {
        this.status_index = status_index;
    }

    public String getViptou() {
        return viptou;
    }

    public void setViptou(String viptou) {
        this.viptou = viptou;
    }

    public String getIs_zhiding() {
        return is_zhiding;
    }

    public void setIs_zhiding(String is_zhiding) {
        this.is_zhiding = is_zhiding;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getExamine() {
        return examine;
    }

    public void setExamine(String examine) {
        this.examine = examine;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public String getOpen_phone() {
        return open_phone;
    }

    public void setOpen_phone(String open_phone) {
        this.open_phone = open_phone;
    }

    /**
     * rid and uid both start as "", so a record that was never filled returns "" for each, not
     * null.
     */
    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(String recommendation) {
        this.recommendation = recommendation;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPay_ordernum() {
        return pay_ordernum;
    }

    public void setPay_ordernum(String pay_ordernum) {
        this.pay_ordernum = pay_ordernum;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getSay_number() {
        return say_number;
    }

    public void setSay_number(String say_number) {
        this.say_number = say_number;
    }

    public String getSay_success_number() {
        return say_success_number;
    }

    public void setSay_success_number(String say_success_number) {
        this.say_success_number = say_success_number;
    }

    public String getDefault_img() {
        return default_img;
    }

    public void setDefault_img(String default_img) {
        this.default_img = default_img;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNexus() {
        return nexus;
    }

    public void setNexus(String nexus) {
        this.nexus = nexus;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Prints only uid, sex, city, age, video and is_offlinedel. For example, uid "7" with the rest
     * at their defaults prints Resources{uid='7', sex='', city='', age='', video='',
     * is_offlinedel=''}.
     */
    @Override
    public String toString() {
        return "Resources{" +
                "uid='" + uid + '\'' +
                ", sex='" + sex + '\'' +
                ", city='" + city + '\'' +
                ", age='" + age + '\'' +
                ", video='" + video + '\'' +
                ", is_offlinedel='" + is_offlinedel + '\'' +
                '}';
    }
}
