/*
 * Builds the list of privilege entries shown for one member type code, each holding an icon
 * resource, a title and a description. The recognised codes "3", "4", "5", "6", "8", "9" and "10"
 * produce one to three entries each. Any other code, including "7", yields an empty list. Each
 * call builds a new list, so callers can change it freely.
 */
package com.belbetro.xiaozhenai.util;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.entity.TeQuan;

import java.util.ArrayList;

public class TeQuanUtils {
	public static ArrayList<TeQuan> settequan(String member_type) {
		ArrayList<TeQuan> vip_tequans = new ArrayList<TeQuan>();
        // Switching on a String throws NullPointerException when member_type is null.
        switch (member_type) {
            // Codes "3" and "4" share the same icon and title and differ only in description: the
            // nearby list versus the same-city list.
            case "3":
                vip_tequans.add(new TeQuan(R.mipmap.haogaobaoguang, "超高曝光", "附近列表中，将您的信息置顶展示给附近的异性，超高曝光率，易获得异性青睐"));

                break;
            case "4":
                vip_tequans.add(new TeQuan(R.mipmap.haogaobaoguang,"超高曝光","同城列表中，将您的信息置顶展示给同城同省的异性，超高曝光率，易获得异性青睐"));

                break;
            case "5":
			    vip_tequans.add(new TeQuan(R.mipmap.zhizuntouxiang, "登顶魅力至尊榜","登顶魅力至尊榜，尽享全网会员目光，魅力无限，尊贵无限"));

                break;
            case "6":
				vip_tequans.add(new TeQuan(R.mipmap.xiaoxihezi,"联系喜欢的人","随时随地联系和回复异性消息"));
				vip_tequans.add(new TeQuan(R.mipmap.jutiweizhi,"查看所有城市的异性","查看全国所有城市新上线的异性"));
                vip_tequans.add(new TeQuan(R.mipmap.dengjibiaoshi, "等级标识", "开通1月、3月、1年，对应成为Vip1、2、3级会员"));

                break;
            // Code "8" reuses the haogaobaoguang icon from codes "3" and "4", with a description
            // tied to the bounty feature.
            case "8":
			    vip_tequans.add(new TeQuan(R.mipmap.haogaobaoguang, "超高曝光", "展示在赏金猎婚中，吸引大量异性关注"));
				vip_tequans.add(new TeQuan(R.mipmap.chaogaoshangjin,"派发赏金","主动联系您的异性获得系统派发的2元赏金"));
                vip_tequans.add(new TeQuan(R.mipmap.chaogaoviptequan, "VIP全部特权", "开启赏金猎婚额外获得相应时间的VIP会员特权"));

                break;
            case "9":
				vip_tequans.add(new TeQuan(R.mipmap.lixian, "查看和公开联系方式", "可查看异性的联系方式和公开自己的联系方式"));
				vip_tequans.add(new TeQuan(R.mipmap.xihuanwo, "联系喜欢自己的人", "通过电话或其他方式联系喜欢自己的人"));
				vip_tequans.add(new TeQuan(R.mipmap.lixian3,"查看最近登录时间","查看我喜欢的人最近的登录时间"));

				break;
            case "10":
				vip_tequans.add(new TeQuan(R.mipmap.worao, "勿扰模式", "可屏蔽所有用户的动态招呼消息"));
				vip_tequans.add(new TeQuan(R.mipmap.guolv, "消息过滤", "可设置只接收特定年龄段用户发送的消息"));
				vip_tequans.add(new TeQuan(R.mipmap.jutiweizhi, "城市筛选", "可设置只接收本省用户发送的消息"));

				break;

		}
        return vip_tequans;
	}

    }
