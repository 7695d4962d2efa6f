/*
 * Holds a weekly ranking: the ranked entries in list and the viewer's own figures in Info. Both
 * are read through getters only and have no setters.
 */
package com.belbetro.xiaozhenai.util;

import java.util.ArrayList;

/**
 * 一周魅力榜: 榜单 list (至尊榜的人在前, 其后按喜欢人数排名) 和我的情况 info
 */
public class MeiLi {
	/**
	 * Starts empty, so getList returns a list rather than null until the field is replaced.
	 */
	ArrayList<MeiLiOther> list = new ArrayList<>();
	/**
	 * Null until something assigns it, so callers of getInfo must allow for null.
	 */
	Info info;

	/** 我的情况: 至尊榜人数、喜欢我的人数、我的名次 ("0" 未上榜) */
	public static class Info {
		int zhizun_count;
		String count;
		String rank;

		public int getZhizun_count() {
			return zhizun_count;
		}

		public String getCount() {
			return count;
		}

		public String getRank() {
			return rank;
		}
	}

	public ArrayList<MeiLiOther> getList() {
		return list;
	}

	public Info getInfo() {
		return info;
	}
}
