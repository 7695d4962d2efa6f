/*
 * Holds one conversation record between the local user (belong_uid) and another user: a copy of
 * the other side's profile and contact details, the message content, a message count, two
 * timestamps, several flags and spare columns. The class carries @Table, every field carries
 * @Column, and DatabaseHelper lists the class among its tables, so ChatToUserRecorderDao stores
 * and reads instances as rows of t_chatToUserRecorder. Callers fill an object through setters
 * before an insert or update and read a loaded row back through getters. getShangXia and
 * setShangXia work on the same field as getBeiyong1 and setBeiyong1, so either pair reads or
 * changes one stored value.
 */
package com.belbetro.xiaozhenai.db;

import com.belbetro.xiaozhenai.db.annotation.Column;
import com.belbetro.xiaozhenai.db.annotation.Id;
import com.belbetro.xiaozhenai.db.annotation.Table;

import java.io.Serializable;

/**
 * Names the table that rows of this class live in, which differs from the Java class name;
 * implementing Serializable also lets a whole record be passed between Android components.
 */
@Table(name = "t_chatToUserRecorder")
public class ChatToUserRecorder  implements Serializable {

    @Id
    @Column(name = "cid")
    private int cid;

    @Column(name = "belong_uid",length = 100)
    private String belong_uid;//用户自己的id

    @Column(name = "chatToUserId",length = 100)
    private String chatToUserId;//真伪说话时的对方id

    @Column(name = "touid_logo",length = 100)
    private String touid_logo;//头像

    @Column(name = "touid_name",length = 100)
    private String touid_name;//昵称

    @Column(name = "content",length = 100)
    private String content;//说话内容

    /**
     * Starts as the string "0" rather than null, so an object that is stored without a call to
     * setSelected still writes "0", and getSelected returns "0".
     */
    @Column(name = "selected",length = 100)
    private String selected = "0";

    /**
     * The length value is given on int and long fields as well as String fields, so it does not
     * follow the Java type of the field.
     */
    @Column(name = "type",length = 100)
    private int type;
    @Column(name = "contact_phone",length = 100)
    private String contact_phone;//手机号
    @Column(name = "contact_wx",length = 100)
    private String contact_wx;//微信
    @Column(name = "contact_qq",length = 100)
    private String contact_qq;//qq

    @Column(name = "f_edu",length = 100)
    private String f_edu;//学历
    @Column(name = "f_address",length = 100)
    private String f_address;//地址
    @Column(name = "f_sex",length = 100)
    private String f_sex;//性别
    @Column(name = "f_age",length = 100)
    private String f_age;//年龄
    @Column(name = "f_constellation",length = 100)
    private String f_constellation;//星座
    @Column(name = "f_height",length = 100)
    private String f_height;//身高
    @Column(name = "f_weight",length = 100)
    private String f_weight;//体重
    @Column(name = "f_word",length = 100)
    private String f_word;//个性签名
    @Column(name = "f_examine",length = 100)
    private String f_examine;
    @Column(name = "f_is_video",length = 100)
    private String f_is_video;//是否视频认证过了
    @Column(name = "f_is_vip",length = 100)
    private String f_is_vip;//是否vip认证了

    @Column(name = "addtime",length = 100)
    private long addtime;//本地插入库的时间
    @Column(name = "first_time",length = 100)
    private long first_time;//插入库的时间

    @Column(name = "is_read",length = 100)
    private String is_read;//发过来的信息是否已读
    
    @Column(name = "distance",length = 100)
    private String distance;
    @Column(name = "mid",length = 100)
    private String mid;
    
    /**
     * As an int, num is 0 on a new object, not null, so a record stored without setNum writes a
     * count of 0.
     */
    @Column(name = "num",length = 100)
    private int num;//消息的数量
    
    @Column(name = "system",length = 100)
    private String system;

    @Column(name = "super_love",length = 100)
    private String super_love;

    // 旧版 (V1) 页面的列: 对方 chat_to_uid (同 chatToUserId); 消息页签列出 is_contacts 为空, 且实名认证 sfrz
    // 或视频认证 sprz 为 1 的会话
    @Column(name = "chat_to_uid",length = 100)
    private String chat_to_uid;
    /**
     * Starts as the empty string rather than null, so a record built in code and never given a
     * contact value already stores an empty value.
     */
    @Column(name = "is_contacts",length = 100)
    private String is_contacts = "";
    /**
     * sfrz and sprz are ints and default to 0 on a new object, so a record matches the value 1
     * only after setSfrz or setSprz is called with 1.
     */
    @Column(name = "sfrz",length = 100)
    private int sfrz;
    @Column(name = "sprz",length = 100)
    private int sprz;

    public void setChat_to_uid(String chat_to_uid) {
        this.chat_to_uid = chat_to_uid;
    }

    public int getSfrz() {
        return sfrz;
    }

    public int getSprz() {
        return sprz;
    }

    public void setSfrz(int sfrz) {
        this.sfrz = sfrz;
    }

    public void setSprz(int sprz) {
        this.sprz = sprz;
    }

    @Column(name = "liuyan",length = 100)
    private String liuyan;
    
    @Column(name = "online",length = 100)
    private String online;
    
    /**
     * beiyong1 is also the value behind getShangXia and setShangXia; a write through either setter
     * replaces what the other getter returns.
     */
    @Column(name = "beiyong1",length = 100)
    private String beiyong1;
    @Column(name = "beiyong2",length = 100)
    private String beiyong2;
    @Column(name = "beiyong3",length = 100)
    private String beiyong3;

    /**
     * beiyong4 and beiyong5 give no length, so Column's default of 0 applies to them, unlike the
     * other String columns, which give 100.
     */
    @Column(name = "beiyong4")
    private String beiyong4;

    @Column(name = "beiyong5")
    private String beiyong5;

    public long getAddtime() {
        return this.addtime;
    }

    public String getBeiyong1() {
        return this.beiyong1;
    }

    public String getBeiyong2() {
        return this.beiyong2;
    }

    public String getBeiyong3() {
        return this.beiyong3;
    }

    public String getBeiyong4() {
        return this.beiyong4;
    }

    public String getBeiyong5() {
        return this.beiyong5;
    }

    public String getBelong_uid() {
        return this.belong_uid;
    }

    public String getChatToUserId() {
        return this.chatToUserId;
    }

    /**
     * Returns 0 for an object that has not been set with setCid or loaded from a row.
     */
    public int getCid() {
        return this.cid;
    }

    public String getContact_phone() {
        return this.contact_phone;
    }

    public String getContact_qq() {
        return this.contact_qq;
    }

    public String getContact_wx() {
        return this.contact_wx;
    }

    public String getContent() {
        return this.content;
    }

    public String getDistance() {
        return this.distance;
    }

    public String getF_address() {
        return this.f_address;
    }

    public String getF_age() {
        return this.f_age;
    }

    public String getF_constellation() {
        return this.f_constellation;
    }

    public String getF_edu() {
        return this.f_edu;
    }

    public String getF_examine() {
        return this.f_examine;
    }

    public String getF_height() {
        return this.f_height;
    }

    public String getF_is_video() {
        return this.f_is_video;
    }

    public String getF_is_vip() {
        return this.f_is_vip;
    }

    public String getF_sex() {
        return this.f_sex;
    }

    public String getF_weight() {
        return this.f_weight;
    }

    public String getF_word() {
        return this.f_word;
    }

    public long getFirst_time() {
        return this.first_time;
    }

    public String getIs_read() {
        return this.is_read;
    }

    public String getLiuyan() {
        return this.liuyan;
    }

    public String getMid() {
        return this.mid;
    }

    public int getNum() {
        return this.num;
    }

    public String getOnline() {
        return this.online;
    }

    public String getSelected() {
        return this.selected;
    }

    /**
     * Reads beiyong1 directly; there is no separate ShangXia column, so this value and getBeiyong1
     * are always equal.
     */
    public String getShangXia() {
        return this.beiyong1;
    }

    public String getSuper_love() {
        return this.super_love;
    }

    public String getSystem() {
        return this.system;
    }

    public String getTouid_logo() {
        return this.touid_logo;
    }

    public String getTouid_name() {
        return this.touid_name;
    }

    public int getType() {
        return this.type;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public void setBeiyong1(String beiyong1) {
        this.beiyong1 = beiyong1;
    }

    public void setBeiyong2(String beiyong2) {
        this.beiyong2 = beiyong2;
    }

    public void setBeiyong3(String beiyong3) {
        this.beiyong3 = beiyong3;
    }

    public void setBeiyong4(String beiyong4) {
        this.beiyong4 = beiyong4;
    }

    public void setBeiyong5(String beiyong5) {
        this.beiyong5 = beiyong5;
    }

    public void setBelong_uid(String belong_uid) {
        this.belong_uid = belong_uid;
    }

    public void setChatToUserId(String chatToUserId) {
        this.chatToUserId = chatToUserId;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    public void setContact_wx(String contact_wx) {
        this.contact_wx = contact_wx;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setF_address(String f_address) {
        this.f_address = f_address;
    }

    public void setF_age(String f_age) {
        this.f_age = f_age;
    }

    public void setF_constellation(String f_constellation) {
        this.f_constellation = f_constellation;
    }

    public void setF_edu(String f_edu) {
        this.f_edu = f_edu;
    }

    public void setF_examine(String f_examine) {
        this.f_examine = f_examine;
    }

    public void setF_height(String f_height) {
        this.f_height = f_height;
    }

    public void setF_is_video(String f_is_video) {
        this.f_is_video = f_is_video;
    }

    public void setF_is_vip(String f_is_vip) {
        this.f_is_vip = f_is_vip;
    }

    public void setF_sex(String f_sex) {
        this.f_sex = f_sex;
    }

    public void setF_weight(String f_weight) {
        this.f_weight = f_weight;
    }

    public void setF_word(String f_word) {
        this.f_word = f_word;
    }

    public void setFirst_time(long first_time) {
        this.first_time = first_time;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public void setLiuyan(String liuyan) {
        this.liuyan = liuyan;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    /**
     * Writes into beiyong1, so calling setBeiyong1 afterwards overwrites this value, and the
     * reverse holds too.
     */
    public void setShangXia(String shangXia) {
        this.beiyong1 = shangXia;
    }

    public void setSuper_love(String super_love) {
        this.super_love = super_love;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public void setTouid_logo(String touid_logo) {
        this.touid_logo = touid_logo;
    }

    public void setTouid_name(String touid_name) {
        this.touid_name = touid_name;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists fields from cid through beiyong5 by plain string concatenation. A null field
        // prints as null inside the quotes, and the chat_to_uid, is_contacts, sfrz and sprz fields
        // are not included in the output.
        return "ChatToUserRecorder{cid=" + this.cid + ", belong_uid='" + this.belong_uid + '\'' + ", chatToUserId='" + this.chatToUserId + '\'' + ", touid_logo='" + this.touid_logo + '\'' + ", touid_name='" + this.touid_name + '\'' + ", content='" + this.content + '\'' + ", selected='" + this.selected + '\'' + ", type=" + this.type + ", contact_phone='" + this.contact_phone + '\'' + ", contact_wx='" + this.contact_wx + '\'' + ", contact_qq='" + this.contact_qq + '\'' + ", f_edu='" + this.f_edu + '\'' + ", f_address='" + this.f_address + '\'' + ", f_sex='" + this.f_sex + '\'' + ", f_age='" + this.f_age + '\'' + ", f_constellation='" + this.f_constellation + '\'' + ", f_height='" + this.f_height + '\'' + ", f_weight='" + this.f_weight + '\'' + ", f_word='" + this.f_word + '\'' + ", f_examine='" + this.f_examine + '\'' + ", f_is_video='" + this.f_is_video + '\'' + ", f_is_vip='" + this.f_is_vip + '\'' + ", addtime=" + this.addtime + ", first_time=" + this.first_time + ", is_read='" + this.is_read + '\'' + ", distance='" + this.distance + '\'' + ", mid='" + this.mid + '\'' + ", num=" + this.num + ", system='" + this.system + '\'' + ", super_love='" + this.super_love + '\'' + ", liuyan='" + this.liuyan + '\'' + ", online='" + this.online + '\'' + ", beiyong1='" + this.beiyong1 + '\'' + ", beiyong2='" + this.beiyong2 + '\'' + ", beiyong3='" + this.beiyong3 + '\'' + ", beiyong4='" + this.beiyong4 + '\'' + ", beiyong5='" + this.beiyong5 + '\'' + '}';
    }
}
