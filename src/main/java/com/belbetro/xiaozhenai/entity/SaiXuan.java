/*
 * Holds twenty-five ResourceKV values, one per field, which callers can reach through a typed
 * getter and setter or by a string key. getResourceKV maps a key to the field of the same name and
 * returns null for any key it does not know. setResourceKV reads the name from the value it is
 * given and stores the value in the field of that name, and ignores names that match no field.
 * Both switches list the same twenty-five keys, so a value stored by name can be read back by that
 * name.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.utils.LogUtils;

import java.io.Serializable;

public class SaiXuan implements Serializable {

    /**
     * No constructor is declared, so every field is null until it is set. getResourceKV therefore
     * returns null for a known key whose field was never filled, just as it does for an unknown
     * key.
     */
    ResourceKV age;
    ResourceKV aim;
    ResourceKV car;
    ResourceKV discuss_type;
    ResourceKV edu;
    ResourceKV emotion;
    ResourceKV f_age;
    ResourceKV f_edu;
    ResourceKV f_emotion;
    ResourceKV f_income;
    ResourceKV f_sex;
    ResourceKV h_income;
    ResourceKV height;
    ResourceKV highEdu;
    ResourceKV highMoney;
    ResourceKV highScore;
    ResourceKV hobby;
    ResourceKV house;
    ResourceKV income;
    ResourceKV km;
    ResourceKV occupation;
    ResourceKV personality;
    ResourceKV score;
    ResourceKV sex;
    ResourceKV weight;

    /**
     * Each typed getter returns the same field that getResourceKV reaches by the matching key; for
     * example, getF_age() and getResourceKV("f_age") return the same object.
     */
    public ResourceKV getAge() {
        return age;
    }

    public ResourceKV getAim() {
        return aim;
    }

    public ResourceKV getCar() {
        return car;
    }

    public ResourceKV getDiscuss_type() {
        return discuss_type;
    }

    public ResourceKV getEdu() {
        return edu;
    }

    public ResourceKV getEmotion() {
        return emotion;
    }

    public ResourceKV getF_age() {
        return f_age;
    }

    public ResourceKV getF_edu() {
        return f_edu;
    }

    public ResourceKV getF_emotion() {
        return f_emotion;
    }

    public ResourceKV getF_income() {
        return f_income;
    }

    public ResourceKV getF_sex() {
        return f_sex;
    }

    public ResourceKV getH_income() {
        return h_income;
    }

    public ResourceKV getHeight() {
        return height;
    }

    public ResourceKV getHighEdu() {
        return highEdu;
    }

    public ResourceKV getHighMoney() {
        return highMoney;
    }

    public ResourceKV getHighScore() {
        return highScore;
    }

    public ResourceKV getHobby() {
        return hobby;
    }

    public ResourceKV getHouse() {
        return house;
    }

    public ResourceKV getIncome() {
        return income;
    }

    public ResourceKV getKm() {
        return km;
    }

    public ResourceKV getOccupation() {
        return occupation;
    }

    public ResourceKV getPersonality() {
        return personality;
    }

    /**
     * Matching is exact and case-sensitive: "highEdu" returns highEdu, but "highedu" or "high_edu"
     * falls through to the null default. A null argument throws NullPointerException, because a
     * switch on a String dereferences it.
     */
    public ResourceKV getResourceKV(String resouceName) {
        // This variable is never reassigned, so the method returns null whenever no case matches.
        ResourceKV resourceKV = null;
        switch (resouceName) {
            case "discuss_type":
                return discuss_type;
            case "age":
                return age;
            case "f_age":
                return f_age;
            case "sex":
                return sex;
            case "f_sex":
                return f_sex;
            case "edu":
                return edu;
            case "f_edu":
                return f_edu;
            case "highEdu":
                return highEdu;
            case "house":
                return house;
            case "car":
                return car;
            case "aim":
                return aim;
            case "income":
                return income;
            case "h_income":
                return h_income;
            case "f_income":
                return f_income;
            case "highMoney":
                return highMoney;
            case "km":
                return km;
            case "score":
                return score;
            case "highScore":
                return highScore;
            case "height":
                return height;
            case "weight":
                return weight;
            case "emotion":
                return emotion;
            case "f_emotion":
                return f_emotion;
            case "hobby":
                return hobby;
            case "occupation":
                return occupation;
            case "personality":
                return personality;
        }
        // Reached only when no case matched, so the result is null and callers have to handle
        // that.
        return resourceKV;
    }

    public ResourceKV getScore() {
        return score;
    }

    public ResourceKV getSex() {
        return sex;
    }

    public ResourceKV getWeight() {
        return weight;
    }

    /**
     * The typed setters assign directly without reading the value's name. setAge can therefore
     * store a ResourceKV whose getName() is not "age", whereas setResourceKV would file that same
     * value under its own name.
     */
    public void setAge(ResourceKV age) {
        this.age = age;
    }

    public void setAim(ResourceKV aim) {
        this.aim = aim;
    }

    public void setCar(ResourceKV car) {
        this.car = car;
    }

    public void setDiscuss_type(ResourceKV discuss_type) {
        this.discuss_type = discuss_type;
    }

    public void setEdu(ResourceKV edu) {
        this.edu = edu;
    }

    public void setEmotion(ResourceKV emotion) {
        this.emotion = emotion;
    }

    public void setF_age(ResourceKV f_age) {
        this.f_age = f_age;
    }

    public void setF_edu(ResourceKV f_edu) {
        this.f_edu = f_edu;
    }

    public void setF_emotion(ResourceKV f_emotion) {
        this.f_emotion = f_emotion;
    }

    public void setF_income(ResourceKV f_income) {
        this.f_income = f_income;
    }

    public void setF_sex(ResourceKV f_sex) {
        this.f_sex = f_sex;
    }

    public void setH_income(ResourceKV h_income) {
        this.h_income = h_income;
    }

    public void setHeight(ResourceKV height) {
        this.height = height;
    }

    public void setHighEdu(ResourceKV highEdu) {
        this.highEdu = highEdu;
    }

    public void setHighMoney(ResourceKV highMoney) {
        this.highMoney = highMoney;
    }

    public void setHighScore(ResourceKV highScore) {
        this.highScore = highScore;
    }

    public void setHobby(ResourceKV hobby) {
        this.hobby = hobby;
    }

    public void setHouse(ResourceKV house) {
        this.house = house;
    }

    public void setIncome(ResourceKV income) {
        this.income = income;
    }

    public void setKm(ResourceKV km) {
        this.km = km;
    }

    public void setOccupation(ResourceKV occupation) {
        this.occupation = occupation;
    }

    public void setPersonality(ResourceKV personality) {
        this.personality = personality;
    }

    /**
     * The key comes from resourceKV.getName(), so a null argument or a null name throws
     * NullPointerException. A name outside the twenty-five cases changes no field and raises no
     * error. A second call with the same name replaces the earlier value.
     */
    public void setResourceKV(ResourceKV resourceKV) {
        switch (resourceKV.getName()) {
            case "discuss_type":
                discuss_type = resourceKV;
                break;
            case "age":
                age = resourceKV;
                break;
            case "f_age":
                f_age = resourceKV;
                break;
            case "sex":
                sex = resourceKV;
                break;
            case "f_sex":
                f_sex = resourceKV;
                break;
            case "edu":
                edu = resourceKV;
                break;
            case "f_edu":
                f_edu = resourceKV;
                break;
            case "highEdu":
                highEdu = resourceKV;
                break;
            case "house":
                house = resourceKV;
                break;
            case "car":
                car = resourceKV;
                break;
            case "aim":
                aim = resourceKV;
                break;
            case "income":
                income = resourceKV;
                break;
            case "h_income":
                h_income = resourceKV;
                break;
            case "f_income":
                f_income = resourceKV;
                break;
            case "highMoney":
                highMoney = resourceKV;
                // Passes the stored value to LogUtils.info under the tag "resourcesfield". Only
                // this case and the occupation case log anything.
                LogUtils.info("resourcesfield", "resourceKV=" + resourceKV.toString());
                break;
            case "km":
                km = resourceKV;
                break;
            case "score":
                score = resourceKV;
                break;
            case "highScore":
                highScore = resourceKV;
                break;
            case "height":
                height = resourceKV;
                break;
            case "weight":
                weight = resourceKV;
                break;
            case "emotion":
                emotion = resourceKV;
                break;
            case "f_emotion":
                f_emotion = resourceKV;
                break;
            case "hobby":
                hobby = resourceKV;
                break;
            case "occupation":
                occupation = resourceKV;
                // Logs through the field that was just assigned, which at this point is the same
                // object as resourceKV.
                LogUtils.info("resourcesfield", "occupation=" + occupation.toString());
                break;
            case "personality":
                personality = resourceKV;
                break;
        }
    }

    public void setScore(ResourceKV score) {
        this.score = score;
    }

    public void setSex(ResourceKV sex) {
        this.sex = sex;
    }

    public void setWeight(ResourceKV weight) {
        this.weight = weight;
    }
}
