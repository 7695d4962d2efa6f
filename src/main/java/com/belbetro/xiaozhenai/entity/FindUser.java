/*
 * Serializable holder for contact details, a text, a long time and a type, with plain accessors.
 */
package com.belbetro.xiaozhenai.entity;

import java.io.Serializable;

public class FindUser implements Serializable {

	/**
	 * The three contact fields start as empty strings, so their getters return "" rather than null
	 * unless a setter stores null; text and type start as null.
	 */
	String contact_phone="";
	String contact_qq="";
	String contact_wx="";
	private String text;
	/**
	 * Stays 0 unless setTime is called.
	 */
	private long time=0l;
	private String type;

	public String getContact_phone() {
		return contact_phone;
	}

	public String getContact_qq() {
		return contact_qq;
	}

	public String getContact_wx() {
		return contact_wx;
	}

	public String getText() {
		return text;
	}

	public long getTime() {
		return time;
	}

	public String getType() {
		return type;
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

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

}
