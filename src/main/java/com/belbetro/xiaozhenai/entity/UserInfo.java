/*
 * Holds one user's profile, account, wallet, verification, media and settings data as plain
 * fields, with getters and setters that read and write them unchanged. Only a few getters add
 * logic. getExamine, getIs_video, getLife_status and getMy_examine turn a null field into an empty
 * string. getIs_vip and getIs_svip derive booleans from the is_vip code through get_vip. No
 * accessor depends on another being called first, and the class keeps no rule linking related
 * fields, such as a list and its separate count field.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Because the class implements Serializable, Java serialization walks every non-transient field.
 * Any object stored in the list and object fields (AboutMe, Image, DongTai, Resources, Option,
 * Self_Xingqu, CeShi_JG, PeiBan, Frequent) must itself be serializable, or writing a UserInfo
 * throws NotSerializableException.
 */
public class UserInfo implements Serializable {
    /**
     * Fields have package-private access, so classes in the same package can read or assign them
     * directly. That skips the null-to-empty handling in the few getters that have it.
     */
    int collect_count;// 点赞数
    int discuss_count;//评论数
    /**
     * Starts at 0 like every int field here; getLife_count and setLife_count are its only
     * accessors.
     */
    int life_count;
    /**
     * Capitalized name, so setTaskRose and setTaskStatus assign it without this. A parameter name
     * that matched it exactly would shadow the field and make the assignment a no-op.
     */
    String TaskRose;
    String TaskStatus;
    ArrayList<AboutMe> aboutme; //关于我
    /**
     * String fields with an initializer start as an empty string. Those declared without one, such
     * as TaskRose, company, msg_open or voice_status, start as null, so callers must handle both
     * empty and null depending on the field.
     */
    String uid = "";
    String rid = "";
    String phone = "";
    String status = "";
    String create_time = "";
    String login_time = "";
    /**
     * Coordinates are kept as text. A caller that converts them with Double.parseDouble gets
     * NumberFormatException on the default empty string, so it should check for empty first.
     */
    String lat = "";
    String lng = "";
    /**
     * Returned as-is by getVip. This field is distinct from is_vip and is never consulted by
     * getIs_vip or getIs_svip.
     */
    String vip = "";
    String svip = "";
    String stars_vip = "";
    String stars_effect = "";
    String head_img = "";
    String head_img_1 = "";
    // 旧版资料上传用: 本地头像、加好友设置
    String localityhead_img = "";
    String add_friends = "";
    // 旧版提现页: 可提现金额、手续费说明、扣除手续费后到账的比例
    String freeze_money = "";
    /**
     * No initializer, so getCompany returns null until the field is assigned.
     */
    String company;// 婚介公司 (旧版账户页)
    String viptou;// 旧版资料页: 会员等级图标
    int vipdengji;// 旧版资料页: 会员等级, 0 非会员
    String expand6;// 旧版资料页: 联系方式
    String service_charge = "";
    /**
     * Defaults to 1 instead of the 0 a float field would otherwise get, so an object whose value
     * was never set yields a factor of 1 from getService_charge_proportion.
     */
    float service_charge_proportion = 1;
    // 旧版实力认证: 每项认证的价格 (元)
    String shiliPrice = "";
    // 旧版消息设置: 消息过滤 (只收某年龄段的消息)、年龄段、同城动态消息
    String message_filter = "";
    /**
     * Age bounds kept as strings. They are separate from the int age_min and age_max fields
     * further down, and nothing here copies one pair into the other.
     */
    String lowage = "";
    String highage = "";
    String province_privacy = "";
    // 旧版: 资料 (城市、会员、隐私等)
    Resources resources;
    // 旧版: 喜欢我的人数
    int collection_count;
    // 旧版我的页: 最近喜欢我的人的头像、可选的职业
    String collection;
    /**
     * Null until assigned; getOccupation_list then returns the stored list itself.
     */
    ArrayList<Option> occupation_list;
    // 旧版设置页: 消息推送、只收对象的消息、自定义打招呼 ("0" 关)
    String msg_open;
    String msg_duixiang;
    String hi_open;
    /**
     * A count kept as a string, independent of the imgs list. Setting one does not update the
     * other.
     */
    String imgCount = "";
    String nack_name = "";
    String username = "";
    String sex = "";
    String age = "";
    String height = "";
    String weight = "";
    String voice = "";
    String voice_time = "";
    String word = "";
    String occupation = "";
    String edu = "";
    String school = "";
    String income = "";
    String emotion = "";
    String address = "";
    String distance = "";
    String edit_time = "";
    String constellation = "";
    String house = "";
    String house_city = "";
    String car_brand = "";
    String car = "";
    String f_sex = "";
    String f_edu = "";
    String f_age = "";
    String f_income = "";
    String f_emotion = "";
    String contact_phone = "";
    String contact_wx = "";
    String contact_qq = "";
    String ucode = "";
    String money = "";
    /**
     * Plain int with no lower bound enforced. setRose stores any value, including a negative one.
     */
    int rose = 0;//剩余玫瑰数量
    /**
     * The only field read by get_vip, so it decides the results of both getIs_vip and getIs_svip.
     */
    String is_vip = "";//是否为vip或者SVIP; 0非vip，1vip，2svip
    String vip_effect = "";//会员效果图
    String svip_effect = "";//svip 效果图
    String is_wx = "";//是否认证微信
    String is_head = "";//是否认证头像
    String online = "";//是否显示 在线图片
    String login_out = "";//离开多长时间
    /**
     * Read through getExamine, which turns null into an empty string. A null stored with
     * setExamine therefore never reaches callers of that getter.
     */
    String examine = "";//v*、v2*、v用户审查状态 0-审查中；1-审查通过 2-审查失败
    String my_examine = "";//普通用户审查状态 0-审查中；1-审查通过 2-审查失败
    String life_status = "";
    String is_video = "";//视频按钮是否显示  1-显示；0-不显示
    String video = "";
    String video_img = "";
    String score = "";
    String is_scoring = "";
    String verify_head_img = "";//服务器返回验证照片
    String sign_no_head = "";//未认证头像
    String head_examine = "";//头像  0-审查中；1-审查通过 2-审查失败
    /**
     * Unlike most neighbouring strings it has no initializer, so getVoice_status returns null when
     * the field was never set.
     */
    String voice_status;//语音控制的开关 1是显示 0 是不显示
    String verify_word = "";//验证照片
    String verify_text = "";//验证消息
    /**
     * The trends list and trends_count are stored separately. trends_count is not computed from
     * the list's size.
     */
    ArrayList<DongTai> trends;// 动态
    int trends_count;
    /**
     * imgs and min_imgs are independent lists. Nothing here requires them to have the same length
     * or matching order.
     */
    ArrayList<Image> imgs;//生活照
    ArrayList<Image> min_imgs;    //缩略图
    ArrayList<String> reco;// 推荐昵称
    String personality = "";
    String hobby = "";
    Self_Xingqu hobby_info;
    String birthday = "";
    String hometown = "";
    String index = "";
    String goodImg = "";

    String hot = "";
    String home_top = "";
    String collect = "";
    String is_collect = "";

    String evaluate = "";
    String problem = "";
    /**
     * Separate from discuss_count and trends_count; each has its own setter and none is derived
     * from another.
     */
    int dynamic_count = 0;//动态总评论数量
    int user_address_count = 0;//在别人页面添加收藏后的数量
    /**
     * Both rose costs default to 0 and are stored as given. The field name openBottleRoes is
     * spelled as it stands, and its getter and setter share that spelling.
     */
    int viewPhoneRose = 0;//查看电话所需要的玫瑰数
    int openBottleRoes = 0;//开瓶所需要的玫瑰数

    String wx_pay = "";
    String ali_pay = "";
    String default_pay = "";
    String msg_bg;
    String lock_msg;//锁住的消息提示
    String auto_msg;
    String hi_status;
    String hi_text;
    String buy_phone;
    String rose_mark;
    String switch_msg;
    String charm;// 个人魅力
    String active;
    int degree;
    int count = 0;
    /**
     * Stored array; getAnswer returns this same array, not a copy.
     */
    String answer[];
    int remain = 0;
    String super_love;
    /**
     * int age range, default 0 each. Nothing checks that age_min is less than or equal to age_max.
     */
    int age_min;
    int age_max;
    /**
     * Capitalized name, assigned without this in setVeryLikesTotal, the same way as TaskRose.
     */
    int VeryLikesTotal;
    String my_hobby; //我的兴趣爱好
    String hobby_comment;//兴趣爱好备注
    /**
     * The mbti object and the mbti_status and mbti_text strings are set independently; none is
     * filled from the others.
     */
    CeShi_JG mbti;
    String examine_nack_name = "";
    String contact_switch;
    String top_text;
    String meet_switch;
    String video_switch;
    String video_button;
    String address_status;
    String voice_switch;
    String voice_button;
    /**
     * The roam_* location fields are independent of lat and lng. Setting one group leaves the
     * other unchanged.
     */
    String roam_street;
    String roam_address;
    String roam_city;
    String roam_lng;
    String roam_lat;
    String media_time;
    String dynamic_title;
    PeiBan peiban;
    String peiban_text;
    String mbti_status = "";
    String mbti_text = "";
    String pei_ban;
    String pei_img;
    int pei_price = 0;
    Frequent user_address;
    String sharing_text;
    String type;
    String shield_count;
    String viewPhoneButton;

    /**
     * Collection getters such as this one return the stored list reference. Adding or removing
     * elements through the returned list changes this UserInfo directly.
     */
    public ArrayList<AboutMe> getAboutme() {
        return aboutme;
    }

    public String getActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public String getAddress_status() {
        return address_status;
    }

    public int getAge_max() {
        return age_max;
    }

    public int getAge_min() {
        return age_min;
    }

    public int getLife_count() {
        return life_count;
    }

    public String getAge() {
        return age;
    }

    public String getAli_pay() {
        return ali_pay;
    }

    /**
     * Returns the array field itself, so writing into an element of the returned array changes
     * this object's data. The result is null if the array was never set.
     */
    public String[] getAnswer() {
        return answer;
    }

    public String getAuto_msg() {
        return auto_msg;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getBuy_phone() {
        return buy_phone;
    }

    public String getCar() {
        return car;
    }

    public String getCar_brand() {
        return car_brand;
    }

    public String getCharm() {
        return charm;
    }

    public String getCollect() {
        return collect;
    }

    public int getCollect_count() {
        return collect_count;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getContact_phone() {
        return contact_phone;
    }

    public String getContact_qq() {
        return contact_qq;
    }

    public String getContact_switch() {
        return contact_switch;
    }

    public String getContact_wx() {
        return contact_wx;
    }

    public int getCount() {
        return count;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDefault_pay() {
        return default_pay;
    }

    public int getDegree() {
        return degree;
    }

    public int getDiscuss_count() {
        return discuss_count;
    }

    public String getDistance() {
        return distance;
    }

    public int getDynamic_count() {
        return dynamic_count;
    }

    public String getDynamic_title() {
        return dynamic_title;
    }

    public String getEdit_time() {
        return edit_time;
    }

    public String getEdu() {
        return edu;
    }

    public String getEmotion() {
        return emotion;
    }

    public String getEvaluate() {
        return evaluate;
    }

    /**
     * Turns null into an empty string, so callers can call equals on the result without a null
     * check. For example, after setExamine(null) this returns "".
     */
    public String getExamine() {
        if (examine == null) {
            return "";
        }
        return examine;
    }

    public String getExamine_nack_name() {
        return examine_nack_name;
    }

    public String getF_age() {
        return f_age;
    }

    public String getF_edu() {
        return f_edu;
    }

    public String getF_emotion() {
        return f_emotion;
    }

    public String getF_income() {
        return f_income;
    }

    public String getF_sex() {
        return f_sex;
    }

    public String getGoodImg() {
        return goodImg;
    }

    public String getHead_examine() {
        return head_examine;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getHead_img_1() {
        return head_img_1;
    }

    /**
     * Along with the company, viptou, vipdengji, expand6, freeze_money, service_charge, resources,
     * collection and msg_* getters below, it only reads its field. With no setter declared, the
     * value changes only through direct field access from the same package or through reflection.
     */
    public String getLocalityhead_img() {
        return localityhead_img;
    }

    public String getAdd_friends() {
        return add_friends;
    }

    public String getCompany() {
        return company;
    }

    public String getViptou() {
        return viptou;
    }

    public int getVipdengji() {
        return vipdengji;
    }

    public String getExpand6() {
        return expand6;
    }

    public String getFreeze_money() {
        return freeze_money;
    }

    public String getService_charge() {
        return service_charge;
    }

    /**
     * Returns the float as stored; 1 unless the field was assigned some other value.
     */
    public float getService_charge_proportion() {
        return service_charge_proportion;
    }

    public Resources getResources() {
        return resources;
    }

    public int getCollection_count() {
        return collection_count;
    }

    public String getCollection() {
        return collection;
    }

    public ArrayList<Option> getOccupation_list() {
        return occupation_list;
    }

    public String getMsg_open() {
        return msg_open;
    }

    public String getMsg_duixiang() {
        return msg_duixiang;
    }

    public String getHi_open() {
        return hi_open;
    }

    public String getHeight() {
        return height;
    }

    public String getHi_status() {
        return hi_status;
    }

    public String getHi_text() {
        return hi_text;
    }

    public String getHobby() {
        return hobby;
    }

    public String getHobby_comment() {
        return hobby_comment;
    }

    public Self_Xingqu getHobby_info() {
        return hobby_info;
    }

    public String getHome_top() {
        return home_top;
    }

    public String getHometown() {
        return hometown;
    }

    public String getHot() {
        return hot;
    }

    public String getHouse() {
        return house;
    }

    public String getHouse_city() {
        return house_city;
    }

    public String getImgCount() {
        return imgCount;
    }

    public ArrayList<Image> getImgs() {
        return imgs;
    }

    public String getIncome() {
        return income;
    }

    public String getIndex() {
        return index;
    }

    public String getIs_collect() {
        return is_collect;
    }

    public String getIs_head() {
        return is_head;
    }

    public String getIs_scoring() {
        return is_scoring;
    }

    /**
     * Reads is_vip through get_vip and returns true only for the exact string "2". A null code
     * returns false through the first check instead of throwing from equals. For example, "1"
     * gives false here, "2" gives true.
     */
    public boolean getIs_svip() {
        if (get_vip() == null) {
            return false;
        }
        if (get_vip().equals("2")) {
            return true;
        }
        return false;
    }

    /**
     * Returns an empty string for a null is_video, so a comparison such as
     * "1".equals(getIs_video()) or getIs_video().equals("1") both work without a null check.
     */
    public String getIs_video() {
        if (is_video == null) {
            return "";
        }
        return is_video;
    }

    /**
     * True for the codes "1" and "2" and false for anything else, including null, "0" or "". So an
     * SVIP code also counts as VIP here: "2" makes both this getter and getIs_svip return true.
     */
    public boolean getIs_vip() {
        if (get_vip() == null) {
            return false;
        }
        return get_vip().equals("1") || get_vip().equals("2");
    }

    public String getIs_wx() {
        return is_wx;
    }

    public String getLat() {
        return lat;
    }

    /**
     * Same null-to-empty rule as getExamine; getLife_count is a separate int and is not affected.
     */
    public String getLife_status() {
        if (life_status == null) {
            return "";
        }
        return life_status;
    }

    public String getLng() {
        return lng;
    }

    public String getLock_msg() {
        return lock_msg;
    }

    public String getLogin_out() {
        return login_out;
    }

    public String getLogin_time() {
        return login_time;
    }

    public CeShi_JG getMbti() {
        return mbti;
    }

    public String getMbti_status() {
        return mbti_status;
    }

    public String getMbti_text() {
        return mbti_text;
    }

    public String getMedia_time() {
        return media_time;
    }

    public String getMeet_switch() {
        return meet_switch;
    }

    public ArrayList<Image> getMin_imgs() {
        return min_imgs;
    }

    public String getMoney() {
        return money;
    }

    public String getMsg_bg() {
        return msg_bg;
    }

    /**
     * Applies the same null-to-empty conversion as getExamine, so both review statuses read the
     * same way when unset.
     */
    public String getMy_examine() {
        if (my_examine == null) {
            return "";
        }
        return my_examine;
    }

    public String getMy_hobby() {
        return my_hobby;
    }

    public String getNack_name() {
        return nack_name;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getOnline() {
        return online;
    }

    public int getOpenBottleRoes() {
        return openBottleRoes;
    }

    public String getPei_ban() {
        return pei_ban;
    }

    public String getPei_img() {
        return pei_img;
    }

    public int getPei_price() {
        return pei_price;
    }

    public PeiBan getPeiban() {
        return peiban;
    }

    public String getPeiban_text() {
        return peiban_text;
    }

    public String getPersonality() {
        return personality;
    }

    public String getPhone() {
        return phone;
    }

    public String getProblem() {
        return problem;
    }

    public ArrayList<String> getReco() {
        return reco;
    }

    public int getRemain() {
        return remain;
    }

    public String getRid() {
        return rid;
    }

    public String getRoam_address() {
        return roam_address;
    }

    public String getRoam_city() {
        return roam_city;
    }

    public String getRoam_lat() {
        return roam_lat;
    }

    public String getRoam_lng() {
        return roam_lng;
    }

    public String getRoam_street() {
        return roam_street;
    }

    public int getRose() {
        return rose;
    }

    public String getRose_mark() {
        return rose_mark;
    }

    public String getSchool() {
        return school;
    }

    public String getScore() {
        return score;
    }

    public String getSex() {
        return sex;
    }

    public String getSharing_text() {
        return sharing_text;
    }

    public String getShield_count() {
        return shield_count;
    }

    public String getSign_no_head() {
        return sign_no_head;
    }

    public String getStars_effect() {
        return stars_effect;
    }

    public String getStars_vip() {
        return stars_vip;
    }

    public String getStatus() {
        return status;
    }

    public String getSuper_love() {
        return super_love;
    }

    public String getSvip() {
        return svip;
    }

    public String getSvip_effect() {
        return svip_effect;
    }

    public String getSwitch_msg() {
        return switch_msg;
    }

    public String getTaskRose() {
        return TaskRose;
    }

    public String getTaskStatus() {
        return TaskStatus;
    }

    public String getTop_text() {
        return top_text;
    }

    public ArrayList<DongTai> getTrends() {
        return trends;
    }

    public int getTrends_count() {
        return trends_count;
    }

    public String getType() {
        return type;
    }

    public String getUcode() {
        return ucode;
    }

    public String getUid() {
        return uid;
    }

    public Frequent getUser_address() {
        return user_address;
    }

    public int getUser_address_count() {
        return user_address_count;
    }

    public String getUsername() {
        return username;
    }

    public String getVerify_head_img() {
        return verify_head_img;
    }

    public String getVerify_text() {
        return verify_text;
    }

    public String getVerify_word() {
        return verify_word;
    }

    public int getVeryLikesTotal() {
        return VeryLikesTotal;
    }

    public String getVideo() {
        return video;
    }

    public String getVideo_button() {
        return video_button;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_switch() {
        return video_switch;
    }

    public String getViewPhoneButton() {
        return viewPhoneButton;
    }

    public int getViewPhoneRose() {
        return viewPhoneRose;
    }

    /**
     * Reads the vip field, not is_vip; this value plays no part in getIs_vip or getIs_svip.
     */
    public String getVip() {
        return vip;
    }

    public String getVip_effect() {
        return vip_effect;
    }

    public String getVoice() {
        return voice;
    }

    public String getVoice_button() {
        return voice_button;
    }

    public String getVoice_status() {
        return voice_status;
    }

    public String getVoice_switch() {
        return voice_switch;
    }

    public String getVoice_time() {
        return voice_time;
    }

    public String getWeight() {
        return weight;
    }

    public String getWord() {
        return word;
    }

    public String getWx_pay() {
        return wx_pay;
    }

    /**
     * Raw accessor for is_vip with no null handling. It returns null when the field is null, which
     * is why the two boolean getters check for null before calling equals.
     */
    public String get_vip() {
        return is_vip;
    }

    public void setAboutme(ArrayList<AboutMe> aboutme) {
        this.aboutme = aboutme;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAddress_status(String address_status) {
        this.address_status = address_status;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setAge_max(int age_max) {
        this.age_max = age_max;
    }

    public void setAge_min(int age_min) {
        this.age_min = age_min;
    }

    public void setAli_pay(String ali_pay) {
        this.ali_pay = ali_pay;
    }

    public void setAnswer(String[] answer) {
        this.answer = answer;
    }

    public void setAuto_msg(String auto_msg) {
        this.auto_msg = auto_msg;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setBuy_phone(String buy_phone) {
        this.buy_phone = buy_phone;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public void setCar_brand(String car_brand) {
        this.car_brand = car_brand;
    }

    public void setCharm(String charm) {
        this.charm = charm;
    }

    public void setCollect(String collect) {
        this.collect = collect;
    }

    public void setCollect_count(int collect_count) {
        this.collect_count = collect_count;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setContact_phone(String contact_phone) {
        this.contact_phone = contact_phone;
    }

    public void setContact_qq(String contact_qq) {
        this.contact_qq = contact_qq;
    }

    public void setContact_switch(String contact_switch) {
        this.contact_switch = contact_switch;
    }

    public void setContact_wx(String contact_wx) {
        this.contact_wx = contact_wx;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDefault_pay(String default_pay) {
        this.default_pay = default_pay;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setDiscuss_count(int discuss_count) {
        this.discuss_count = discuss_count;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setDynamic_count(int dynamic_count) {
        this.dynamic_count = dynamic_count;
    }

    public void setDynamic_title(String dynamic_title) {
        this.dynamic_title = dynamic_title;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public void setEdu(String edu) {
        this.edu = edu;
    }

    public void setEmotion(String emotion) {
        this.emotion = emotion;
    }

    public void setEvaluate(String evaluate) {
        this.evaluate = evaluate;
    }

    /**
     * Stores null as given; only getExamine hides it, while direct field reads in the same package
     * still see null.
     */
    public void setExamine(String examine) {
        this.examine = examine;
    }

    public void setExamine_nack_name(String examine_nack_name) {
        this.examine_nack_name = examine_nack_name;
    }

    public void setF_age(String f_age) {
        this.f_age = f_age;
    }

    public void setF_edu(String f_edu) {
        this.f_edu = f_edu;
    }

    public void setF_emotion(String f_emotion) {
        this.f_emotion = f_emotion;
    }

    public void setF_income(String f_income) {
        this.f_income = f_income;
    }

    public void setF_sex(String f_sex) {
        this.f_sex = f_sex;
    }

    public void setGoodImg(String goodImg) {
        this.goodImg = goodImg;
    }

    public void setHead_examine(String head_examine) {
        this.head_examine = head_examine;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setHead_img_1(String head_img_1) {
        this.head_img_1 = head_img_1;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setHi_status(String hi_status) {
        this.hi_status = hi_status;
    }

    public void setHi_text(String hi_text) {
        this.hi_text = hi_text;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setHobby_comment(String hobby_comment) {
        this.hobby_comment = hobby_comment;
    }

    public void setHobby_info(Self_Xingqu hobby_info) {
        this.hobby_info = hobby_info;
    }

    public void setHome_top(String home_top) {
        this.home_top = home_top;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setHouse_city(String house_city) {
        this.house_city = house_city;
    }

    public void setImgCount(String imgCount) {
        this.imgCount = imgCount;
    }

    public void setImgs(ArrayList<Image> imgs) {
        this.imgs = imgs;
    }

    public void setIncome(String income) {
        this.income = income;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public void setIs_collect(String is_collect) {
        this.is_collect = is_collect;
    }

    public void setIs_head(String is_head) {
        this.is_head = is_head;
    }

    public void setIs_scoring(String is_scoring) {
        this.is_scoring = is_scoring;
    }

    /**
     * Any value is accepted, including null; getIs_video later reports null as an empty string.
     */
    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    /**
     * Writes the is_vip field read by get_vip, so this one call changes the results of both
     * getIs_vip and getIs_svip.
     */
    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public void setIs_wx(String is_wx) {
        this.is_wx = is_wx;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLife_count(int life_count) {
        this.life_count = life_count;
    }

    public void setLife_status(String life_status) {
        this.life_status = life_status;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLock_msg(String lock_msg) {
        this.lock_msg = lock_msg;
    }

    public void setLogin_out(String login_out) {
        this.login_out = login_out;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    public void setMbti(CeShi_JG mbti) {
        this.mbti = mbti;
    }

    public void setMbti_status(String mbti_status) {
        this.mbti_status = mbti_status;
    }

    public void setMbti_text(String mbti_text) {
        this.mbti_text = mbti_text;
    }

    public void setMedia_time(String media_time) {
        this.media_time = media_time;
    }

    public void setMeet_switch(String meet_switch) {
        this.meet_switch = meet_switch;
    }

    public void setMin_imgs(ArrayList<Image> min_imgs) {
        this.min_imgs = min_imgs;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setMsg_bg(String msg_bg) {
        this.msg_bg = msg_bg;
    }

    public void setMy_examine(String my_examine) {
        this.my_examine = my_examine;
    }

    public void setMy_hobby(String my_hobby) {
        this.my_hobby = my_hobby;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public void setOpenBottleRoes(int openBottleRoes) {
        this.openBottleRoes = openBottleRoes;
    }

    public void setPei_ban(String pei_ban) {
        this.pei_ban = pei_ban;
    }

    public void setPei_img(String pei_img) {
        this.pei_img = pei_img;
    }

    public void setPei_price(int pei_price) {
        this.pei_price = pei_price;
    }

    public void setPeiban(PeiBan peiban) {
        this.peiban = peiban;
    }

    public void setPeiban_text(String peiban_text) {
        this.peiban_text = peiban_text;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public void setReco(ArrayList<String> reco) {
        this.reco = reco;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRoam_address(String roam_address) {
        this.roam_address = roam_address;
    }

    public void setRoam_city(String roam_city) {
        this.roam_city = roam_city;
    }

    public void setRoam_lat(String roam_lat) {
        this.roam_lat = roam_lat;
    }

    public void setRoam_lng(String roam_lng) {
        this.roam_lng = roam_lng;
    }

    public void setRoam_street(String roam_street) {
        this.roam_street = roam_street;
    }

    public void setRose(int rose) {
        this.rose = rose;
    }

    public void setRose_mark(String rose_mark) {
        this.rose_mark = rose_mark;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSharing_text(String sharing_text) {
        this.sharing_text = sharing_text;
    }

    public void setShield_count(String shield_count) {
        this.shield_count = shield_count;
    }

    public void setSign_no_head(String sign_no_head) {
        this.sign_no_head = sign_no_head;
    }

    public void setStars_effect(String stars_effect) {
        this.stars_effect = stars_effect;
    }

    public void setStars_vip(String stars_vip) {
        this.stars_vip = stars_vip;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSuper_love(String super_love) {
        this.super_love = super_love;
    }

    public void setSvip(String svip) {
        this.svip = svip;
    }

    public void setSvip_effect(String svip_effect) {
        this.svip_effect = svip_effect;
    }

    public void setSwitch_msg(String switch_msg) {
        this.switch_msg = switch_msg;
    }

    /**
     * The capitalized field name differs from the parameter name, so the bare assignment reaches
     * the field without this.
     */
    public void setTaskRose(String taskRose) {
        TaskRose = taskRose;
    }

    public void setTaskStatus(String taskStatus) {
        TaskStatus = taskStatus;
    }

    public void setTop_text(String top_text) {
        this.top_text = top_text;
    }

    public void setTrends(ArrayList<DongTai> trends) {
        this.trends = trends;
    }

    public void setTrends_count(int trends_count) {
        this.trends_count = trends_count;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser_address(Frequent user_address) {
        this.user_address = user_address;
    }

    public void setUser_address_count(int user_address_count) {
        this.user_address_count = user_address_count;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerify_head_img(String verify_head_img) {
        this.verify_head_img = verify_head_img;
    }

    public void setVerify_text(String verify_text) {
        this.verify_text = verify_text;
    }

    public void setVerify_word(String verify_word) {
        this.verify_word = verify_word;
    }

    /**
     * Same case-differing assignment as setTaskRose, into the VeryLikesTotal field.
     */
    public void setVeryLikesTotal(int veryLikesTotal) {
        VeryLikesTotal = veryLikesTotal;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setVideo_button(String video_button) {
        this.video_button = video_button;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public void setVideo_switch(String video_switch) {
        this.video_switch = video_switch;
    }

    public void setViewPhoneButton(String viewPhoneButton) {
        this.viewPhoneButton = viewPhoneButton;
    }

    public void setViewPhoneRose(int viewPhoneRose) {
        this.viewPhoneRose = viewPhoneRose;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setVip_effect(String vip_effect) {
        this.vip_effect = vip_effect;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setVoice_button(String voice_button) {
        this.voice_button = voice_button;
    }

    public void setVoice_status(String voice_status) {
        this.voice_status = voice_status;
    }

    public void setVoice_switch(String voice_switch) {
        this.voice_switch = voice_switch;
    }

    public void setVoice_time(String voice_time) {
        this.voice_time = voice_time;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setWord(String word) {
        this.word = word;
    }

    /**
     * This and the four getters after it return their fields as stored, starting from the
     * empty-string initial value. No setter is declared for them here.
     */
    public String getShiliPrice() {
        return shiliPrice;
    }

    public String getMessage_filter() {
        return message_filter;
    }

    public String getLowage() {
        return lowage;
    }

    public String getHighage() {
        return highage;
    }

    public String getProvince_privacy() {
        return province_privacy;
    }

    /**
     * Declared after the other setters but behaves the same: it stores the value as given, and
     * getWx_pay returns it.
     */
    public void setWx_pay(String wx_pay) {
        this.wx_pay = wx_pay;
    }

    /**
     * Includes only nack_name in the text. A printed UserInfo shows no other fields, and null
     * appears as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "nack_name='" + nack_name + "'";
    }
}
