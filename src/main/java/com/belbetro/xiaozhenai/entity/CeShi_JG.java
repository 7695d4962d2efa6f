/*
 * Serves as a list item holding several strings, a list of Ideal entries and one Mbti object, each
 * behind a plain getter and setter. As a ListItem it returns itself as its data, a fixed layout
 * resource id as its view type and 0 from gettype, while CeShi_List returns 1.
 */
package com.belbetro.xiaozhenai.entity;

import com.belbetro.xiaozhenai.R;
import com.belbetro.xiaozhenai.adapter.base.ListItem;

import java.io.Serializable;
import java.util.ArrayList;

public class CeShi_JG implements Serializable, ListItem<CeShi_JG> {

    @Override
    public int getViewType() {
        return R.layout.items_mine_cheshi1;
    }

    @Override
    public CeShi_JG getdata() {

        return this;
    }

    @Override
    public int gettype() {
        return 0;
    }

    //类型
    String letter;
    //名称
    String title;
    String desc;
    String text;
    //理想型
    ArrayList<Ideal>ideal;
    String label;

    String advice;
    String feature;
    /**
     * Kept as an object here, while CeShi_List stores its mbti value as a plain string.
     */
    Mbti mbti;

    String head_img;

    public String getAdvice() {
        return advice;
    }

    public String getDesc() {
        return desc;
    }

    public String getFeature() {
        return feature;
    }

    public String getHead_img() {
        return head_img;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this object; it is null
     * until setIdeal runs.
     */
    public ArrayList<Ideal> getIdeal() {
        return ideal;
    }

    public String getLabel() {
        return label;
    }

    public String getLetter() {
        return letter;
    }

    public Mbti getMbti() {
        return mbti;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setIdeal(ArrayList<Ideal> ideal) {
        this.ideal = ideal;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public void setMbti(Mbti mbti) {
        this.mbti = mbti;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Covers only letter, title, desc, text and label; the ideal list, mbti, advice, feature
        // and head_img are left out.
        return "CeShi_JG{" +
                "letter='" + letter + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", text='" + text + '\'' +
                ", label='" + label + '\'' +
                '}';
    }
}
