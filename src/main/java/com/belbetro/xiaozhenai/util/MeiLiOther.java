/*
 * Holds a set of string fields with getter and setter pairs. Every value, including age and count,
 * is kept as a string. The fields have package access, so code in this package can read them
 * directly.
 */
package com.belbetro.xiaozhenai.util;

public class MeiLiOther {
	String rid;
	String nack_name;
	String default_img;
	String  age;
	String zhizun;
	String count;
	public String getZhizun() {
		return zhizun;
	}
	public void setZhizun(String zhizun) {
		this.zhizun = zhizun;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public String getDefault_img() {
		return default_img;
	}
	public void setDefault_img(String default_img) {
		this.default_img = default_img;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getNack_name() {
		return nack_name;
	}
	public void setNack_name(String nack_name) {
		this.nack_name = nack_name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	
}
