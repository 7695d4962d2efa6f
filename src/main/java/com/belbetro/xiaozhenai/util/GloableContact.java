/*
 * Holds app-wide shared values: a newline-separated list of prompt questions for video, a tip
 * string, a flag, and groups of Android permission names that are requested together. Every field
 * is public, static and not final, so any code in the app can read or reassign it.
 */
package com.belbetro.xiaozhenai.util;

import android.Manifest;

public class GloableContact {
    /**
     * Starts false; it is a plain mutable static, so its value is shared by every reader until
     * something reassigns it.
     */
    public static boolean wurao = false;
    public static String video_tip = "";
    /**
     * Questions are joined by \n with no separator after the last one, so splitting on \n yields
     * one entry per question and no empty trailing element.
     */
    public static String video_questions = "如果可以选择世界上任何一个人，你想和谁约会，为什么呢?\n" + "在这里遇到一个喜欢的异性，但TA是外地的你会怎么办？\n" + "说说你的优点，有什么吸引人的魅力。\n" + "你会说情话吗？对着镜头来撩一下吧。\n" + "你最珍贵的记忆是什么？\n" + "爱情与面包哪个重要?理由呢？\n" + "你相信一见钟情还是日久生情？\n" +
        "什么事是严肃到不能拿来开玩笑的？\n" + "你觉得爱上一个人需要多久？\n" + "你能接受你的对象最多有几个前任？你又有几个前任呢？\n" + "自我介绍下吧：城市，年龄，身高，职业，性格，择偶要求。\n" + "最近想要实现的一个目标是什么？\n" + "你认为男女之间有没有纯洁的友谊？\n" + "你对婚前性行为怎么看？\n" + "你坚持最久的事是什么？为什么能坚持下去？\n" + "假如对方出轨了你会怎么做？\n" +
        "爱你的和你爱的，你会选择谁？为什么这么选择？\n" + "你和现任遇到了你的前任，你会怎么做？\n" + "你对待一段失败感情看法？\n" + "谈谈你的爱好。\n" + "如果发现你的朋友偷腥，你会怎么处理？\n" + "你认为在恋爱中谁会占主导地位，为什么？\n" + "你认为对方最有必要知道的是什么？\n" + "网恋算是真正的恋爱吗？你对网恋怎么看？\n" + "你觉得什么是爱情？\n" +
        "你认为男人的爱与女人的爱是不同的吗？ 理由呢？\n" + "你认为维持一段恋情的重要因素是什么？\n" + "当你看到一个异性，你最先关注TA哪个部位？为什么？\n" + "什么会让你决定结婚？你是如何确定人选和时机的？\n" + "你心中完美的婚礼是什么样子的？\n" + "你认为孩子是离婚的受害者吗？会因为孩子而不离婚吗？\n" + "婚姻中个人该有多少独处的时间？ 你会干涉对方的决策吗？\n" +
        "如果你的生命只剩下一天，你会如何度过？\n" + "你喜欢什么动物，不喜欢什么？有原因吗？\n" + "如果你中了彩票，会拿去做什么？\n" + "你最欣赏谁？为什么？\n" + "你是如何压住怒火的？它造成过什么麻烦吗？\n" + "你现在最想去哪儿？去做什么？\n" + "如果可能，你最想住在哪里？理由呢？\n" + "你人生中最后悔的事是什么？\n" + "希望改变自己什么地方？\n" +
        "你生命中现存最早的记忆是什么？\n" + "对于斥巨资打造奢侈婚礼的现象，你怎么看？\n" + "你初恋时是多大？你还对ta还有感情吗？\n" + "你与你的前任是否有过同房？怎么分手了？\n" + "你最亲密的人是谁？表达一下对他感谢。\n" + "如果对象讨厌你的兄弟或闺密，你怎么认为？愿意减少来往么？\n" + "如果有机会和前任复合你愿意吗？\n" + "有了对象之后，最想一起做的事是什么？\n" +
        "你介意另一半翻你的手机吗？为什么？";
    /**
     * Besides coarse and fine location, this group also carries the external storage read and
     * write permissions.
     */
    public static String[] location_permissions = new String[]{
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] phone_state_permissions = new String[]{
        Manifest.permission.READ_PHONE_STATE
    };
    public static String[] camera_permissons = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Equals the camera group plus RECORD_AUDIO, since video capture records sound as well as
     * images.
     */
    public static String[] video_permissons = new String[]{
        Manifest.permission.CAMERA,
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    public static String[] recode_permisson = new String[]{
        Manifest.permission.RECORD_AUDIO,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Asks for fine location only, without coarse location, and for storage write without storage
     * read.
     */
    public static String[] welcome_permisson = new String[]{

        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

}
