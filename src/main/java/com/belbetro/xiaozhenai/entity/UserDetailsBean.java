/*
 * Holds one user's detail profile as a plain data object on top of Resources. It carries the
 * person's own attributes, a set of f_-prefixed fields whose comments mark them as partner
 * conditions, viewing and liking flags, and a nested UserInfo. Every field is private, and its
 * getter and setter only read or write it, with no checks, conversion or defaults. Each value
 * therefore stays null, or false for the one boolean, until its setter runs. Counts, flags,
 * heights and incomes are all kept as strings, so a caller that computes with them must parse them
 * itself.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * Inherits from Resources, so an instance also carries whatever state Resources declares; toString
 * below prints none of that inherited state.
 */
public class UserDetailsBean extends Resources {
    /**
     * Kept as a string rather than a number, so an empty or non-numeric value is stored and
     * returned unchanged.
     */
    private String see_num;  //查看人数
    /**
     * Yes/no facts such as this one and super_like are held as strings, so callers compare text
     * rather than test a boolean; the exact values are not fixed anywhere in this class.
     */
    private String see_ok;//该资料是否查看过
    private String super_like;//是否超级中意
    /**
     * The only boolean field: it defaults to false and is read through isTeshu_call, not a
     * get-prefixed getter.
     */
    private boolean teshu_call;
    private String teshu_uid;//绑定的uid
    /**
     * Shares the f_ prefix of the partner-condition fields below; its unprefixed counterpart is
     * industry, declared further down.
     */
    private String f_industry;
    private String imgs;//图组
    private String height;//身高
    private String stature;//体重
    private String career;//职业
    private String marital_status;//婚姻状况
    private String car;//车
    private String house;//房
    private String monthly_profit;//月收入
    private String constellation;//星座
    private String zodiac;//生肖
    private String life_situation;//生活状况
    private String furlough;
    private String business_travel;//是否常出差
    private String f_other;//择偶其他条件
    private String f_sex;//性别
    private String f_age;//年龄
    private String f_city;//地区
    private String f_height;//身高
    private String f_stature;//体重
    private String f_degree;//教育
    private String f_career;//职业
    private String f_marital_status;//婚姻
    private String f_car;//车
    private String f_house;//房
    private String f_monthly_profit;//月收入
    private String f_hopeta;//希望对方身材

    public String getSee_num() {
        return see_num;
    }

    public void setSee_num(String see_num) {
        this.see_num = see_num;
    }

    public String getSee_ok() {
        return see_ok;
    }

    public void setSee_ok(String see_ok) {
        this.see_ok = see_ok;
    }

    public String getSuper_like() {
        return super_like;
    }

    public void setSuper_like(String super_like) {
        this.super_like = super_like;
    }

    public boolean isTeshu_call() {
        return teshu_call;
    }

    public void setTeshu_call(boolean teshu_call) {
        this.teshu_call = teshu_call;
    }

    public String getTeshu_uid() {
        return teshu_uid;
    }

    public void setTeshu_uid(String teshu_uid) {
        this.teshu_uid = teshu_uid;
    }

    public String getF_industry() {
        return f_industry;
    }

    public void setF_industry(String f_industry) {
        this.f_industry = f_industry;
    }

    /**
     * The industry, collection and isMyRes fields are declared below the accessors that use them;
     * Java resolves fields regardless of their position, so reordering them changes nothing.
     */
    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    private String industry;//所属行业

    private String collection;

    public String getCollection() {
        return collection;
    }

    public void setCollection(String collection) {
        this.collection = collection;
    }

    /**
     * Nested user record, null until setUserinfo is called; toString embeds its own toString, or
     * prints null in that case.
     */
    private UserInfo userinfo;

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setUserinfo(UserInfo userinfo) {
        this.userinfo = userinfo;
    }

    public String getIsMyRes() {
        return isMyRes;
    }

    public void setIsMyRes(String isMyRes) {
        this.isMyRes = isMyRes;
    }

    /**
     * A String despite the is prefix; getIsMyRes returns the stored text, not a boolean.
     */
    private String isMyRes;

    private String edit_time; //上次编辑时间

    public String getEdit_time() {
        return edit_time;
    }

    public void setEdit_time(String edit_time) {
        this.edit_time = edit_time;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getStature() {
        return stature;
    }

    public void setStature(String stature) {
        this.stature = stature;
    }

    public String getCareer() {
        return career;
    }

    public void setCareer(String career) {
        this.career = career;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getCar() {
        return car;
    }

    public void setCar(String car) {
        this.car = car;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getMonthly_profit() {
        return monthly_profit;
    }

    public void setMonthly_profit(String monthly_profit) {
        this.monthly_profit = monthly_profit;
    }

    public String getConstellation() {
        return constellation;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public String getZodiac() {
        return zodiac;
    }

    public void setZodiac(String zodiac) {
        this.zodiac = zodiac;
    }

    public String getLife_situation() {
        return life_situation;
    }

    public void setLife_situation(String life_situation) {
        this.life_situation = life_situation;
    }

    public String getFurlough() {
        return furlough;
    }

    public void setFurlough(String furlough) {
        this.furlough = furlough;
    }

    public String getBusiness_travel() {
        return business_travel;
    }

    public void setBusiness_travel(String business_travel) {
        this.business_travel = business_travel;
    }

    public String getF_other() {
        return f_other;
    }

    public void setF_other(String f_other) {
        this.f_other = f_other;
    }

    public String getF_sex() {
        return f_sex;
    }

    public void setF_sex(String f_sex) {
        this.f_sex = f_sex;
    }

    public String getF_age() {
        return f_age;
    }

    public void setF_age(String f_age) {
        this.f_age = f_age;
    }

    public String getF_city() {
        return f_city;
    }

    public void setF_city(String f_city) {
        this.f_city = f_city;
    }

    public String getF_height() {
        return f_height;
    }

    public void setF_height(String f_height) {
        this.f_height = f_height;
    }

    public String getF_stature() {
        return f_stature;
    }

    public void setF_stature(String f_stature) {
        this.f_stature = f_stature;
    }

    public String getF_degree() {
        return f_degree;
    }

    public void setF_degree(String f_degree) {
        this.f_degree = f_degree;
    }

    public String getF_career() {
        return f_career;
    }

    public void setF_career(String f_career) {
        this.f_career = f_career;
    }

    public String getF_marital_status() {
        return f_marital_status;
    }

    public void setF_marital_status(String f_marital_status) {
        this.f_marital_status = f_marital_status;
    }

    public String getF_car() {
        return f_car;
    }

    public void setF_car(String f_car) {
        this.f_car = f_car;
    }

    public String getF_house() {
        return f_house;
    }

    public void setF_house(String f_house) {
        this.f_house = f_house;
    }

    public String getF_monthly_profit() {
        return f_monthly_profit;
    }

    public void setF_monthly_profit(String f_monthly_profit) {
        this.f_monthly_profit = f_monthly_profit;
    }

    public String getF_hopeta() {
        return f_hopeta;
    }

    public void setF_hopeta(String f_hopeta) {
        this.f_hopeta = f_hopeta;
    }

    /**
     * Prints only imgs, collection, isMyRes and userinfo, so log lines never show the profile or
     * preference fields. Example: imgs "a", collection "1", isMyRes "0" and userinfo null give
     * UserDetailsBean{imgs='a'collection='1', isMyRes='0', userinfo=null}.
     */
    @Override
    public String toString() {
        return "UserDetailsBean{" +
                "imgs='" + imgs + "'" +
                "collection='" + collection + "', " + "isMyRes='" + isMyRes + "', " +
                "userinfo=" + userinfo +
                '}';
    }
}
