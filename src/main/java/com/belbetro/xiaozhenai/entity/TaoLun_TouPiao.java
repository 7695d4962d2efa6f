/*
 * Serializable record made only of string fields, with plain getters and setters and no
 * validation.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class TaoLun_TouPiao implements Serializable{

	/**
	 * Every field starts as an empty string, so a new instance returns "" from each getter, and a
	 * getter yields null only after its setter is given null. create_time is a String as well, so
	 * any ordering or date parsing happens in callers.
	 */
	String rid="";
	String uid="";
	String nack_name="";
	String age="";
	String sex="";
	String head_img="";
	String selected="";
	String create_time="";

	public String getAge() {
		return age;
	}

	public String getCreate_time() {
		return create_time;
	}

	public String getHead_img() {
		return head_img;
	}

	public String getNack_name() {
		return nack_name;
	}

	public String getRid() {
		return rid;
	}

	public String getSelected() {
		return selected;
	}

	public String getSex() {
		return sex;
	}

	public String getUid() {
		return uid;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	public void setNack_name(String nack_name) {
		this.nack_name = nack_name;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
