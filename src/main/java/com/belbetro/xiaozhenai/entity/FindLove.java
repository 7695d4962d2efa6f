/*
 * Serializable data holder for one profile entry, with package-private fields read and written
 * only through plain getters and setters that do no validation or conversion. Nearly every value,
 * including ones that look numeric, is kept as a String, so callers must parse them; only
 * collect_count is an int. The array, list and XingZuo fields are stored and returned by
 * reference, so changes made through a returned array or list show up in this object. toString
 * reports only four fields.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FindLove implements Serializable {

	String uid;
	String nack_name;
	String examine;
	String age;
	String sex;
	String collect;
	String evaluate;
	String is_vip;
	String address;
	String score;//积分
	String is_phone;
	String is_wx;
	String is_video;
	String is_score;
	/**
	 * Returned by getImgs and replaced by setImgs as the same array, never a copy, and null until
	 * set.
	 */
	String[] imgs;
	/**
	 * For Java serialization of a FindLove to succeed, a non-null value here must itself be
	 * serializable, and so must every Life element in the list below.
	 */
	XingZuo xz;
	String voice;
	String voice_time;
	String height;
	String weight;
	String edu;
	String income;
	String constellation;
	ArrayList<Life> life;
	/**
	 * Defaults to 0 when never set, whereas the String fields default to null.
	 */
	int collect_count;
	String distance;//距离


	public String getAddress() {
		return address;
	}

	public String getAge() {
		return age;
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


	public String getDistance() {
		return distance;
	}

	public String getEdu() {
		return edu;
	}

	public String getEvaluate() {
		return evaluate;
	}


	public String getExamine() {
		return examine;
	}

	public String getHeight() {
		return height;
	}

	public String[] getImgs() {
		return imgs;
	}

	public String getIncome() {
		return income;
	}


	public String getIs_phone() {
		return is_phone;
	}

	public String getIs_score() {
		return is_score;
	}

	public String getIs_video() {
		return is_video;
	}

	public String getIs_vip() {
		return is_vip;
	}

	public String getIs_wx() {
		return is_wx;
	}

	/**
	 * Returns the stored list itself, so adding to or clearing it changes this entity.
	 */
	public ArrayList<Life> getLife() {
		return life;
	}

	public String getNack_name() {
		return nack_name;
	}

	public String getScore() {
		return score;
	}

	public String getSex() {
		return sex;
	}

	public String getUid() {
		return uid;
	}

	public String getVoice() {
		return voice;
	}

	public String getVoice_time() {
		return voice_time;
	}

	public String getWeight() {
		return weight;
	}

	public XingZuo getXz() {
		return xz;
	}


	public void setAddress(String address) {
		this.address = address;
	}

	public void setAge(String age) {
		this.age = age;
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


	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setEdu(String edu) {
		this.edu = edu;
	}

	public void setEvaluate(String evaluate) {
		this.evaluate = evaluate;
	}

	public void setExamine(String examine) {
		this.examine = examine;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public void setIncome(String income) {
		this.income = income;
	}


	public void setIs_phone(String is_phone) {
		this.is_phone = is_phone;
	}

	public void setIs_score(String is_score) {
		this.is_score = is_score;
	}

	public void setIs_video(String is_video) {
		this.is_video = is_video;
	}

	public void setIs_vip(String is_vip) {
		this.is_vip = is_vip;
	}

	public void setIs_wx(String is_wx) {
		this.is_wx = is_wx;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list remain
	 * visible here.
	 */
	public void setLife(ArrayList<Life> life) {
		this.life = life;
	}

	public void setNack_name(String nack_name) {
		this.nack_name = nack_name;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setVoice_time(String voice_time) {
		this.voice_time = voice_time;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public void setXz(XingZuo xz) {
		this.xz = xz;
	}


	@Override
	public String toString() {
		// Only uid, nack_name, collect and evaluate appear, and any of them that is null prints as
		// the text null; all other fields are left out of logs.
		return "FindLove{" +
				"uid='" + uid + '\'' +
				", nack_name='" + nack_name + '\'' +
				", collect='" + collect + '\'' +
				", evaluate='" + evaluate + '\'' +
				'}';
	}
}
