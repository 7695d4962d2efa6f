/*
 * Holds one chat message row for a local table, with annotations naming the table, each mapped
 * field's column and cid as the key. Besides the message itself (sender and receiver ids, content,
 * type, timestamps, read state), each row carries a copy of both parties' profile details in two
 * parallel field groups. Almost every accessor is a plain get or set. The exceptions are getImgId,
 * getWidth and getHeight, which replace a null field with a default and keep that default in the
 * field; the latter two also log and parse the stored text as an int. A few fields have no @Column
 * annotation and sit beside the mapped ones as in-memory values. The class is Serializable, so
 * instances can be written with Java serialization.
 */
package com.belbetro.xiaozhenai.db;

import com.belbetro.xiaozhenai.db.annotation.Column;
import com.belbetro.xiaozhenai.db.annotation.Id;
import com.belbetro.xiaozhenai.db.annotation.Table;
import com.belbetro.xiaozhenai.utils.LogUtils;

import java.io.Serializable;

@Table(name = "t_chatMessage")
public class ChatMessage implements Serializable {
    /**
     * Sender and receiver ids are kept as strings rather than numbers, so comparisons against them
     * must use equals, not ==.
     */
    @Column(length = 100, name = "from_uid")
    private String from_uid;//发送者id
    @Column(length = 100, name = "to_uid")
    private String to_uid;//接受者id
    private String uid;
    @Column(length = 100, name = "uid_logo")
    private String uid_logo;
    @Column(length = 100, name = "uid_name")
    private String uid_name;
    @Column(length = 100, name = "touid_name")
    private String touid_name;
    @Column(length = 100, name = "touid_logo")
    private String touid_logo;
    @Column(length = 100, name = "content")
    private String content;
    /**
     * type is a primitive int, so a message whose type was never set reads as 0 rather than null.
     */
    @Column(length = 100, name = "type")
    private int type;
    /**
     * width and height are stored as text but read back as ints through getWidth and getHeight; a
     * value that is not a plain decimal integer, such as "12.5", makes those getters throw
     * NumberFormatException.
     */
    @Column(length = 100, name = "width")
    private String width;
    @Column(length = 100, name = "height")
    private String height;
    private String index;
    @Column(length = 100, name = "system")
    private String system;

    @Column(length = 100, name = "liuyan")
    private String liuyan;
    @Column(length = 100, name = "beiyong3")
    private String beiyong3;
    @Column(length = 100, name = "is_read")
    private String is_read;
    @Column(name = "beiyong5")
    private String beiyong5;
    /**
     * The f_ and t_ groups mirror each other field for field (sex, age, height, weight,
     * constellation, edu, address, word), all kept as plain strings with no parsing or validation
     * here.
     */
    @Column(length = 100, name = "f_sex")
    private String f_sex;
    @Column(length = 100, name = "f_age")
    private String f_age;
    @Column(length = 100, name = "f_height")
    private String f_height;
    @Column(length = 100, name = "f_weight")
    private String f_weight;
    @Column(length = 100, name = "f_constellation")
    private String f_constellation;
    @Column(length = 100, name = "f_edu")
    private String f_edu;
    @Column(length = 100, name = "f_address")
    private String f_address;
    @Column(length = 100, name = "f_word")
    private String f_word;
    @Column(length = 100, name = "t_sex")
    private String t_sex;
    @Column(length = 100, name = "t_age")
    private String t_age;
    @Column(length = 100, name = "t_height")
    private String t_height;
    @Column(length = 100, name = "t_weight")
    private String t_weight;
    @Column(length = 100, name = "t_constellation")
    private String t_constellation;
    @Column(length = 100, name = "t_edu")
    private String t_edu;
    @Column(length = 100, name = "t_address")
    private String t_address;
    @Column(length = 100, name = "t_word")
    private String t_word;
    /**
     * The vip and video flags also come in f_/t_ pairs and are strings, so whatever value
     * convention callers use is compared as text.
     */
    @Column(length = 100, name = "f_is_vip")
    private String f_is_vip;
    @Column(length = 100, name = "t_is_vip")
    private String t_is_vip;
    @Column(length = 100, name = "f_is_video")
    private String f_is_video;
    @Column(length = 100, name = "t_is_video")
    private String t_is_video;

    /**
     * cid is the key column; as an int it is 0 on a fresh instance until setCid assigns it.
     */
    @Id
    @Column(name = "cid")
    private int cid;
    /**
     * addtime and first_time are primitive longs, so a missing time reads as 0 instead of null.
     */
    @Column(length = 100, name = "addtime")
    private long addtime;
    @Column(length = 100, name = "beiyong2")
    private String beiyong2;
    @Column(length = 100, name = "beiyong1")
    private String beiyong1;
    public String getBeiyong1() {
        return beiyong1;
    }

    public void setBeiyong1(String beiyong1) {
        this.beiyong1 = beiyong1;
    }


    @Column(name = "beiyong4")
    private String beiyong4;
    @Column(name = "beiyong6")
    private String beiyong6;
    @Column(name = "beiyong7")
    private String beiyong7;
    @Column(length = 100, name = "mid")
    private String mid;
    /**
     * num, like type and cid, is a primitive int, so it cannot be null and starts at 0.
     */
    @Column(length = 100, name = "num")
    private int num;
    @Column(length = 100, name = "imgId")
    private String imgId;//保存图片id
    private int game=0;

    @Column(length = 100, name = "selected")
    private String selected;

    @Column(length = 100, name = "distance")
    private String distance;


    public String getFrom_uid() {
        return from_uid;
    }

    /**
     * An instance created here starts with every field at its initializer or Java default: oid
     * "0", is_contacts "", is_pingbi "0", game 0, numeric fields 0 and all other strings null.
     */
    public ChatMessage() {
        super();
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public String getTo_uid() {
        return to_uid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    public String getUid_logo() {
        return uid_logo;
    }

    public void setUid_logo(String uid_logo) {
        this.uid_logo = uid_logo;
    }

    public String getUid_name() {
        return uid_name;
    }

    public void setUid_name(String uid_name) {
        this.uid_name = uid_name;
    }

    public String getTouid_name() {
        return touid_name;
    }

    public void setTouid_name(String touid_name) {
        this.touid_name = touid_name;
    }

    public String getTouid_logo() {
        return touid_logo;
    }

    public void setTouid_logo(String touid_logo) {
        this.touid_logo = touid_logo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSystem() {
        return system;
    }

    public void setSystem(String system) {
        this.system = system;
    }

    public String getLiuyan() {
        return liuyan;
    }

    public void setLiuyan(String liuyan) {
        this.liuyan = liuyan;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getBeiyong5() {
        return beiyong5;
    }

    public void setBeiyong5(String beiyong5) {
        this.beiyong5 = beiyong5;
    }

    public int getCid() {
        return cid;
    }

    // 旧版聊天页: 备注名, 订单号 ("0" 为普通聊天), 对方是否会员; 聊天记录按 oid, is_contacts (空),
    // is_pingbi (屏蔽的消息为 "1") 查
    private String sign;
    /**
     * oid, is_contacts and is_pingbi have field initializers, so a freshly built message already
     * holds these values before any setter runs; passing null to setOid replaces the "0" default
     * with null.
     */
    @Column(length = 100, name = "oid")
    private String oid = "0";
    private String to_vip;
    @Column(length = 100, name = "is_contacts")
    private String is_contacts = "";
    @Column(length = 100, name = "is_pingbi")
    private String is_pingbi = "0";

    public String getSign() {
        return sign;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setTo_vip(String to_vip) {
        this.to_vip = to_vip;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getBeiyong2() {
        return beiyong2;
    }

    public void setBeiyong2(String beiyong2) {
        this.beiyong2 = beiyong2;
    }

    public String getBeiyong4() {
        return beiyong4;
    }

    public void setBeiyong4(String beiyong4) {
        this.beiyong4 = beiyong4;
    }

    public String getBeiyong3() {
        return beiyong3;
    }

    public void setBeiyong3(String beiyong3) {
        this.beiyong3 = beiyong3;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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

    public String getF_height() {
        return f_height;
    }

    public void setF_height(String f_height) {
        this.f_height = f_height;
    }

    public String getF_weight() {
        return f_weight;
    }

    public void setF_weight(String f_weight) {
        this.f_weight = f_weight;
    }

    public String getF_constellation() {
        return f_constellation;
    }

    public void setF_constellation(String f_constellation) {
        this.f_constellation = f_constellation;
    }

    public String getF_edu() {
        return f_edu;
    }

    public void setF_edu(String f_edu) {
        this.f_edu = f_edu;
    }

    public String getF_address() {
        return f_address;
    }

    public void setF_address(String f_address) {
        this.f_address = f_address;
    }

    public String getF_word() {
        return f_word;
    }

    public void setF_word(String f_word) {
        this.f_word = f_word;
    }

    public String getT_sex() {
        return t_sex;
    }

    public void setT_sex(String t_sex) {
        this.t_sex = t_sex;
    }

    public String getT_age() {
        return t_age;
    }

    public void setT_age(String t_age) {
        this.t_age = t_age;
    }

    public String getT_height() {
        return t_height;
    }

    public void setT_height(String t_height) {
        this.t_height = t_height;
    }

    public String getT_weight() {
        return t_weight;
    }

    public void setT_weight(String t_weight) {
        this.t_weight = t_weight;
    }

    public String getT_constellation() {
        return t_constellation;
    }

    public void setT_constellation(String t_constellation) {
        this.t_constellation = t_constellation;
    }

    public String getT_edu() {
        return t_edu;
    }

    public void setT_edu(String t_edu) {
        this.t_edu = t_edu;
    }

    public String getT_address() {
        return t_address;
    }

    public void setT_address(String t_address) {
        this.t_address = t_address;
    }

    public String getT_word() {
        return t_word;
    }

    public void setT_word(String t_word) {
        this.t_word = t_word;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getIndex() {
        return index;
    }


    /**
     * getImgId never returns null: a null field is replaced by the empty string and that
     * replacement is stored, so after the first call the field itself is no longer null either.
     */
    public String getImgId() {
        if(imgId==null)
        	imgId = "";
        return imgId;
    }

    public void setImgId(String imgId) {
        this.imgId = imgId;
    }

    public void setIndex(String firstindex) {
        this.index = firstindex;
    }

    public String getF_is_vip() {
        return f_is_vip;
    }

    public void setF_is_vip(String f_is_vip) {
        this.f_is_vip = f_is_vip;
    }

    public String getT_is_vip() {
        return t_is_vip;
    }

    public void setT_is_vip(String t_is_vip) {
        this.t_is_vip = t_is_vip;
    }

    public int getGame() {
        return game;
    }

    public void setGame(int game) {
        this.game = game;
    }

    public String getF_is_video() {
        return f_is_video;
    }

    public void setF_is_video(String f_is_video) {
        this.f_is_video = f_is_video;
    }

    public String getT_is_video() {
        return t_is_video;
    }

    public void setT_is_video(String t_is_video) {
        this.t_is_video = t_is_video;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    private String jump;

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }


    /**
     * Returns width parsed as an int. Each call logs the raw text, turns a null width into "0" and
     * stores it, so an unset width reads as 0; for example a stored "320" returns 320, while "abc"
     * or "" throws NumberFormatException from Integer.valueOf.
     */
    public int getWidth() {
    	// The log line is written before the null check, so an unset width is logged as width=null
    	// and only then defaulted.
    	LogUtils.info("getHeight", "width="+width);
		if(width==null)
			width="0";
        return Integer.valueOf(width);
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * Same steps as getWidth for height: log the raw text, default null to "0" in the field, then
     * parse; a stored " 480" with a leading space throws, since Integer.valueOf does not trim.
     */
    public int getHeight() {
    	LogUtils.info("getHeight", "height="+height);
		if(height==null)
			height="0";
        return Integer.valueOf(height);
    }

    public void setHeight(String height) {
        this.height = height;
    }
    
    /**
     * The contact, online, super_love and examine fields are plain text with plain accessors; no
     * format is enforced here.
     */
    @Column(length = 100, name = "contact_qq")
    private String contact_qq;
    @Column(length = 100, name = "contact_wx")
    private String contact_wx;
    @Column(length = 100, name = "contact_phone")
    private String contact_phone;
    @Column(length = 100, name = "online")
    private String online;
    @Column(length = 100, name = "super_love")
    private String super_love;
    @Column(length = 100, name = "f_examine")
    private String f_examine;
    @Column(length = 100, name = "t_examine")
    private String t_examine;
    @Column(length = 100, name = "first_time")
    private long first_time;

    public String getContact_qq() {
		return contact_qq;
	}

	public void setContact_qq(String contact_qq) {
		this.contact_qq = contact_qq;
	}

	public String getContact_wx() {
		return contact_wx;
	}

	public void setContact_wx(String contact_wx) {
		this.contact_wx = contact_wx;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public String getOnline() {
		return online;
	}

	public void setOnline(String online) {
		this.online = online;
	}

	public String getSuper_love() {
		return super_love;
	}

	public void setSuper_love(String super_love) {
		this.super_love = super_love;
	}

	public String getF_examine() {
		return f_examine;
	}

	public void setF_examine(String f_examine) {
		this.f_examine = f_examine;
	}

	public String getT_examine() {
		return t_examine;
	}

	public void setT_examine(String t_examine) {
		this.t_examine = t_examine;
	}

	public long getFirst_time() {
		return first_time;
	}

	public void setFirst_time(long first_time) {
		this.first_time = first_time;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	/**
	 * Builds a debugging summary from a subset of fields only: ids, names, content, type, liuyan,
	 * beiyong3, beiyong5 and system; profile, contact, size and time fields are left out, and null
	 * fields print as the text null.
	 */
	@Override
	public String toString() {
		return "ChatMessage{from_uid='" + from_uid + "', to_uid='" + to_uid
				+ "', uid_name='" + uid_name + "', touid_name='" + touid_name
				+ "', content='" + content + "', type=" + type + ", liuyan="
				+ liuyan + ", beiyong3=" + beiyong3 + ", beiyong5=" + beiyong5
				+ ", system=" + system + "}";
	}
    
    
}
