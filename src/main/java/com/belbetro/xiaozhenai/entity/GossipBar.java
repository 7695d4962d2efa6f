/*
 * Represents one anonymous-board post read from a list reply, with private fields and a getter and
 * setter for each. The counters comment, praise and browse are strings, so showing a new count
 * after a like means parsing, changing and writing back a string through setPraise, alongside
 * setPraised. The post body is a nested object rather than a plain string.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 匿名吧帖子 (api.php/community/community_lists 的 user 项); praised 为 "1" 表示本人已赞
 */
public class GossipBar {
    private String id;
    private String uid;
    private String nack_name;
    private String head_img;
    /**
     * Holds the post body as its own object, so the list reads text and any other parts through
     * getContent instead of a single string.
     */
    private ContentBean content;
    private String create_time;
    private String comment;
    private String praise;
    /**
     * View count, kept as text like the other counters; parse it before adding to it.
     */
    private String browse;
    private String praised;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNack_name() {
        return nack_name;
    }

    public void setNack_name(String nack_name) {
        this.nack_name = nack_name;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getBrowse() {
        return browse;
    }

    public void setBrowse(String browse) {
        this.browse = browse;
    }

    public String getPraised() {
        return praised;
    }

    public void setPraised(String praised) {
        this.praised = praised;
    }

}
