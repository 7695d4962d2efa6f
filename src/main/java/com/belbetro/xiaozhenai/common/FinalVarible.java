/*
 * Holds shared constants: three int request codes, storage paths built from PROJECT_PATH, and
 * string keys and tags. Interface fields are implicitly public, static and final, so the explicit
 * modifiers change nothing, and the values are compile-time constants inlined into each user.
 * PIC_PATH resolves to PROJECT_PATH + "/pic/", ending in a slash so a file name can be appended
 * directly, while TAKE_PIC_PATH has no trailing slash. Matching is by string value, not constant
 * name. Several values differ from their names, and RESOURCES_STATUS has the same value as OPENID,
 * so both names denote one key.
 */
package com.belbetro.xiaozhenai.common;

/**
 * 保存变量的接口
 */
public interface FinalVarible {


    /**
     * 申请相机权限个request_code
     */
    int CAMERA_REQUEST_CODE = 0x00000001;

    /**
     * The values 0, 1 and 2 keep the image, camera and result request codes distinct, so a result
     * callback can tell them apart.
     */
    int IMAGE_REQUEST_CODE = 0x00000000;

    /**
     * Must stay different from the other two request codes; reusing a value would merge their
     * result handling.
     */
    int RESULT_REQUEST_CODE = 0x00000002;
    /**
     * 程序存储目录
     */
    public static final String PROJECT_PATH = "/Meipobang";

    /**
     * 图片存储目录
     */
    public static final String PIC_PATH = PROJECT_PATH + "/pic/";


    /**
     * 拍照图片存放路径
     */
    public static final String TAKE_PIC_PATH = PROJECT_PATH + "/photos";


    /**
     * 当前用户名
     */
    public static final String CURR_NAME = "current_username";

    /**
     * 当前密码
     */
    public static final String CURR_PWD = "current_pwd";


    /**
     * 当前用户识别码
     */
    public static final String OPENID = "current_code";


    /**
     * 微信分享信息
     */
    public static final String BASE_SHARE = "base_share";

    /**
     * 微信unionid
     */
    public static final String BASE_UNIONID = "base_unionid";

    /**
     * 用户分享信息
     */
    public static final String USER_SHARE = "user_share";

    /**
     * 第一次运行
     */
    public static final String ISFIRS = "is_first";

    /**
     * 用户个人信息保存
     */

    public static final String USERDETAIL = "user_detail";

    /**
     * 收藏的变化
     */
    public static final String FRESH_COLLECT = "fresh_collect";

    /**
     * 超级喜欢的变化
     */
    public static final String FRESH_CHAOJIXIHUAN = "fresh_chaojixihuan";


    /**
     * 页面的位置 跳转标记用
     */
    public static final String PAGE_TAG = "tag";


    /**
     * 图片资源状态  0：可展示可私聊 1：可展示不可私聊 2：不可展示不可私聊
     */
    public static final String RESOURCES_STATUS = "current_code";


    /**
     * 资源列表刷新
     */
    public static final String TAG_REFRESH_RESOURCE = "tag_refresh_source";


    /**
     * 多图上传存储数据
     */
    public static final String DATA = "data";

    /**
     * Value equals the constant name, unlike TAG_FRESH_TAG below, whose value is "refresh_tag".
     */
    public static final String TAG_VIDEO_COPY = "TAG_VIDEO_COPY";

    /**
     * 音视频显示价格动画
     */
    public static final String TAG_FRESH_TAG = "refresh_tag";

    /**
     * Value equals the constant name; it is a separate tag from TAG_FRESH_TAG despite the shared
     * prefix.
     */
    public static final String TAG_FRESH_TAG_HOME = "TAG_FRESH_TAG_HOME";

    /**
     * Value equals the constant name.
     */
    public static final String TAG_FRESH_TAGINTEREST = "TAG_FRESH_TAGINTEREST";

    /**
     * 个人详情隐身
     */
    public static final String TAG_XIANSHINUMBER = "TAG_XIANSHINUMBER";

    /**
     * Value equals the constant name.
     */
    public static final String TAG_TIMELIMIT = "TAG_TIMELIMIT";

    /**
     * TAG_MSG and TAG_MESSAGE hold different values, so they are two tags, not aliases.
     */
    public static final String TAG_MSG = "TAG_MSG";

    public static final String TAG_MESSAGE = "TAG_MESSAGE";


    /**
     * 特殊服务会员跳转
     */
    public static final String TAG_SHILIHUIYUAN = "TAG_SHILIHUIYUAN";

    /**
     * 拨打电话给某人
     */
    public static final String TAG_CALL_PHONE = "TAG_CALL_PHONE";

    /**
     * 测试用
     */
    public static final String TAG_EXAMINE = "TAG_EXAMINE";

    /**
     * Value equals the constant name.
     */
    public static final String TAG_SHARE_SUCCESS = "TAG_SHARE_SUCCESS";


    /**
     * 拍照上传服务的绑定和解绑接口
     */
    public static final String TAG_BIND_SERVICE = "TAG_BIND_SERVICE";
    /**
     * 拍照上传服务的绑定和解绑接口
     */
    public static final String TAG_BIND_SOCKET = "TAG_BIND_SOCKET";
    /**
     * 拍照上传服务的绑定和解绑接口
     */
    public static final String TAG_UNBIND_SERVICE = "TAG_UNBIND_SERVICE";


    /**
     * 调起录像,视频信息绑定
     */
    public static final String TAG_VIDEO_ID = "TAG_VIDEO_ID";

    /**
     * 退出声音清除广播
     */
    public static final String TAG_EXIT = "exit";



    /**
     * 语音和视频直接退出，退出提示界面跳转
     */
    public static final String TAG_TUICHUXIANGQING = "TAG_TUICHUXIANGQING";

    /**
     * 超级关注会员信息更新的标记
     */
    public static final String TAG_REFESH_HOME ="TAG_REFESH_HOME";

    /**
     * Both values equal their constant names; TAG_GETLOCATION is a different string from
     * TAG_LOCATION ("tag_location") below.
     */
    public static final String TAG_SEND_IMAGE="TAG_SEND_IMAGE";
    public static final String TAG_GETLOCATION="TAG_GETLOCATION";

    /**
     * 打开接口本地位置
     */
    public static final String TAG_LOCATION_HOME ="tag_location_home_success";

    /**
     * 关闭接收本地位置
     */
    public static final String TAG_LOCATION_HOME1 ="tag_location_home_bad";

    /**
     * 超级喜欢上传视频，刷新小红点
     */
    public static final String TAG_REFRESH_LOVE_DOT ="TAG_REFRESH_LOVE_DOT";


    /**
     * 聊天拼接信息
     */
    public static final String REFRESH_NMB_DATA ="REFRESH_NMB_DATA";

    /**
     * 聊天投票信息
     */
    public static final String REFRESH_NMB_TOUPIAO ="REFRESH_NMB_TOUPIAO";
    /**
     * 礼物通知
     */
    public static final String TAG_VOD_GIFT ="TAG_VOD_GIFT";
    /**
     * 超级喜欢礼物刷新->去掉了首冲的礼物
     */
    public static final String TAG_CHAOJI_LIWU = "TAG_CHAOJI_LIWU_DETIAL";
    /**
     * 超级喜欢礼物刷新->导航栏处的首冲礼物
     */
    public static final String TAG_CHAOJI_LIWU2 = "TAG_CHAOJI_LIWU_MYLOVE";
    /**
     * 首冲礼物刷新
     */
    public static final String TAG_LIWU = "TAG_LIWU_DETIAL";
    /**
     * TAG_LIWU, TAG_LIWU2 and TAG_LIWU3 share a prefix but hold three distinct values, so a match
     * on one ignores the others.
     */
    public static final String TAG_LIWU2 = "TAG_LIWU_CHAT";
    public static final String TAG_LIWU3 = "TAG_LIWU_SPDT";
    /**
     * 检测城市逻辑座机反馈
     */
    public static final String TAG_CITYCONTROL ="TAG_CITYCONTROL";



    /**
     * 视频刷新接口
     */
    public static final String TAG_LOOK_VIDEO="TAG_LOOK_VIDEO";
    /**
     * 视频刷新接口
     */
    public static final String TAG_LOOK_VIDEO_DELETE="TAG_LOOK_VIDEO_DELETE";

    /**
     * 支付取消，关闭购买、充值弹窗
     */
    public static final String TAG_PAY_CANCEL="tag_pay_cancle";

    /**
     * 首页全局，：展示选择理由弹窗
     */
    public static final String TAG_HOME_XUANZE="tag_home_xuanze";

    /**
     * 首页全局，：不展示选择理由弹窗(取消选择取后，调用该接口，以免弹窗重复)
     */
    public static final String TAG_HOME_QUXIAO="tag_home_quxiao";

    /**
     * 首页全局，：退出登录，理由选择完成，去除自己的头像聊天窗
     */
    public static final String TAG_HOME_COMPLETE="tag_home_complete";

    /**
     * 首页全局，：想聊天列表选择取消后，跳转到右滑指定位置
     */
    public static final String TAG_HOME_JUMP_POSITION="tag_home_jump_position";

    /**
     * 服务已开启
     */
    public static final String TAG_SEVICE_CONNECT="tag_sevice_connect";

    /**
     * 重新定位
     */
    public static final String TAG_LOCATION="tag_location";


    /**
     * 恢复滑动，滑块的滑动
     */
    public static final String TAG_SELECT="tag_select";

    /**
     * 打开滑动,滑块的滑动
     */
    public static final String TAG_SELECT1="tag_select1";

    /**
     * 上传视频成功
     */
    public static final String TAG_VIDEO_UPLOADEEND="TAG_VIDEO_UPLOADEEND";

    /**
     * 上传视频开始
     */
    public static final String TAG_VIDEO_UPLOADEDONGTAI="TAG_VIDEO_UPLOADEDONGTAI";
    /**
     * 统一登录完成界面自己掌握
     */
    public static final String TAG_LOGINFRESH="login_suc";

    /**
     * 注销用户
     */

    public static final String TAG_UNREGIESRT="TAG_UNREGIESRT";

    /**
     * Lower-case value; string matching is case-sensitive, so it is unrelated to any upper-case
     * tag.
     */
    public static final String TAG_SELECT_HOME= "tag_select_home";

    /**
     * 充值刷新
     */
    public static final String TAG_FRESH_RECHARGE="recharege_refresh";

    /**
     * 改变selectsex图片
     */
    public static final String TAG_SELECTSEX="tag_selectsex";

    /**
     * Value equals the constant name.
     */
    public static final String TAG_ZH_SHUAXIN="TAG_ZH_SHUAXIN";

    /**
     * Value equals the constant name.
     */
    public static final String TAG_ZH_XUANZHETUPIAN="TAG_ZH_XUANZHETUPIAN";

    /**
     * The value "up_time" differs from the constant name.
     */
    public static final String UPDATETIME="up_time";
    /**
     * 是否拥有简历
     */
    public static final String RID="rid";
}
