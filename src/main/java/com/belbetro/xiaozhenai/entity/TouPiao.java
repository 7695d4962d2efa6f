/*
 * Carries one vote as plain strings: the question, up to four choice labels, and a male share and
 * a female share for each choice. Fields with the same number belong together, so choiceN, maleN
 * and femaleN all describe one option. Every field has a getter and a setter, and nothing here
 * parses or checks a value. Callers must convert the percentage strings themselves and handle
 * choices that are absent.
 */
package com.belbetro.xiaozhenai.entity;

/**
 * 话题的今日投票: 题目, 至多四个选项, 各选项男女占比 (%), is_tou 为本人所投选项 (1-4, 空为未投)
 */
public class TouPiao {
    /**
     * Identifies the vote record; no method here uses it or checks it.
     */
    private String id;
    private String content;
    private String choice1;
    private String choice2;
    private String choice3;
    private String choice4;
    /**
     * Kept as text and compared as text. Its digit picks which numbered choice, male and female
     * fields belong to the current user's vote.
     */
    private String is_tou;
    /**
     * maleN and femaleN are percentage strings for choiceN. They are stored separately and are
     * never combined or totalled in this class.
     */
    private String male1;
    private String male2;
    private String male3;
    private String male4;
    private String female1;
    private String female2;
    private String female3;
    private String female4;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getChoice1() {
        return choice1;
    }

    public void setChoice1(String choice1) {
        this.choice1 = choice1;
    }

    public String getChoice2() {
        return choice2;
    }

    public void setChoice2(String choice2) {
        this.choice2 = choice2;
    }

    public String getChoice3() {
        return choice3;
    }

    public void setChoice3(String choice3) {
        this.choice3 = choice3;
    }

    public String getChoice4() {
        return choice4;
    }

    public void setChoice4(String choice4) {
        this.choice4 = choice4;
    }

    public String getIs_tou() {
        return is_tou;
    }

    public void setIs_tou(String is_tou) {
        this.is_tou = is_tou;
    }

    public String getMale1() {
        return male1;
    }

    public void setMale1(String male1) {
        this.male1 = male1;
    }

    public String getMale2() {
        return male2;
    }

    public void setMale2(String male2) {
        this.male2 = male2;
    }

    public String getMale3() {
        return male3;
    }

    public void setMale3(String male3) {
        this.male3 = male3;
    }

    public String getMale4() {
        return male4;
    }

    public void setMale4(String male4) {
        this.male4 = male4;
    }

    public String getFemale1() {
        return female1;
    }

    public void setFemale1(String female1) {
        this.female1 = female1;
    }

    public String getFemale2() {
        return female2;
    }

    public void setFemale2(String female2) {
        this.female2 = female2;
    }

    public String getFemale3() {
        return female3;
    }

    public void setFemale3(String female3) {
        this.female3 = female3;
    }

    public String getFemale4() {
        return female4;
    }

    public void setFemale4(String female4) {
        this.female4 = female4;
    }

}
