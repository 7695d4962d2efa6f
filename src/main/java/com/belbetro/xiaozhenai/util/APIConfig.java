/*
 * Holds the app's server endpoint addresses as static string constants, loosely grouped by
 * feature. They come in three forms: dase_url plus a path; a bare path starting with /api.php that
 * carries no host; and a full literal URL that repeats the host text. Only the first form follows
 * an edit to dase_url, so the literal URLs must be changed one by one. Requests sent through
 * CHttpUtils.execute pass their URL through ServerAddress.resolve before posting.
 */
package com.belbetro.xiaozhenai.util;

/**
 * Every member is a public static final String, and the class has no methods or instance state.
 */
public class APIConfig {
    /**
     * Base host for every constant written as dase_url plus a path. Because it is a compile-time
     * constant, concatenations such as login are constants too and are inlined wherever they are
     * used, so callers must be rebuilt after an edit.
     */
    public static final String dase_url = "https://www.app-server.example";
    /**
     * Holds the same host text as dase_url but is a separate literal, so editing one does not
     * change the other.
     */
    public static final String pic_url = "https://www.app-server.example";
//    用戶登陸
    public static final String login = dase_url + "/api.php/login/login";
    //  微信登录查询是否有unionid
    public static final String get_unionid = dase_url + "/api.php/Login/get_unionid";
    //    微信登陆
    public static final String wx_Login = dase_url + "/api.php/Login/wx_Login";
    //   寻找密码
    public static final String find_password = dase_url + "/api.php/userinfo/find_password";
    //   修改密码验证码
    public static final String password_code = dase_url + "/api.php/userinfo/password_code";
    //    验证码
    public static final String new_password_code = dase_url + "/api.php/Userinfo/new_password_code";
    //  图片验证码
    public static final String get_image_code = dase_url + "/api.php/global/get_image_code";
    //    注册码
    public static final String regist_code = dase_url + "/api.php/regist/code";
    //    用注册
    public static final String regist_regist = dase_url + "/api.php/regist/regist";
    //    更新绑定id
    public static final String client_id = dase_url + "/api.php/login/client_id";
    //    城市列表
    public static final String citylist = dase_url + "/api.php/global/citylistnew";
    //     上传图片
    public static final String uploadimg = dase_url + "/api.php/Fileuploads/uploadimg";
    //     上传音频
    public static final String uploadvoice = dase_url + "/api.php/Global/uploadSound";
    /**
     * Upload under the Praise controller, separate from uploadimg, which goes to Fileuploads; both
     * are built from dase_url.
     */
    public static final String praiseuploadimg = dase_url + "/api.php/Praise/praiseuploadimg";
    //     资源列表
    public static final String list_resources = dase_url + "/api.php/Resources/list_resources";
    /**
     * A Resources-controller path built from dase_url, like list_resources and yanzheng_vip around
     * it.
     */
    public static final String meili = dase_url + "/api.php/Resources/meili";
    //     验证vip
    public static final String yanzheng_vip = dase_url + "/api.php/Resources/yanzheng_vip";
    /**
     * An Rsa-controller endpoint, written as a full URL built from dase_url.
     */
    public static final String get_Sign = dase_url + "/api.php/Rsa/get_Sign";
    //     上传地址
    public static final String up_map = "/api.php/Global/up_map";
    //     招募列表
    public static final String get_list = dase_url + "/api.php/Matrimonial/get_list";
    //  创建招募
    public static final String create = dase_url + "/api.php/Matrimonial/create";
    //     个人信息
    public static final String get_info = dase_url + "/api.php/Mandate/get_info";
    // 发送分享
    public static final String sharing = dase_url + "/api.php/Mandate/sharing";
    // 已接收
    public static final String received = dase_url + "/api.php/Mandate/received";
    /**
     * A bare path with no host. Most entries from here to GETURL_FEEDBAKC have the same form,
     * except add_game, so whatever consumes them must supply the host.
     */
    public static final String jizan = "/api.php/Global/jizan";
    //    游戏筛选
    public static final String gamesuaixuan = "/api.php/Global/game";
    //    游戏列表2
    public static final String find_game = "/api.php/Global/find_game";
    //    定位
    public static final String location = "/api.php/userinfo/location_device";
    //    协议
    public static final String xieyi = "/api.php/Global/article/id/10";
    //    邀约资源
    public static final String resource_v = "/api.php/Resources/resourcesfield";
    //    流水列表
    public static final String account_turnoverlist = "/api.php/Turnover/lists";
    //    提现订单
    public static final String account_tixian = "/api.php/Turnover/withdraw";
    //    支付订单号
    public static final String account_pay_order = "/api.php/Turnover/pay_ordernum";
    //   充值
    public static final String account_recharege1 = "/api.php/Turnover/recharge";
    //    添加游戏
    public static final String add_game = dase_url + "/api.php/Game/add_game";
    //    检查更新
    public static final String GETURL_ADORCHECKUPDATE = "/api.php/appversion/app_new";
    //    意见反馈
    public static final String GETURL_FEEDBAKC = "/api.php/userback/add";
    //  修改用户资料
    public static final String edit_info = dase_url + "/api.php/userinfo/edit_info";
    //  活动列表
    public static final String hudong_lists = dase_url + "/api.php/Game/hudong_lists";
    //  同城列表
    public static final String city_list = dase_url + "/api.php/tongcheng/city_list";
    //删除社区
    public static final String deletecommunity = dase_url + "/api.php/Community/deletecommunity";

    //投票
    public static final String huati_toupiao = dase_url + "/api.php/Community/huati_toupiao";
    //     社区列表
    public static final String community_lists = dase_url + "/api.php/community/community_lists";
    // 公告列表
    public static final String gonggao_lists = dase_url + "/api.php/gonggao/Gonggao_Lists";
    //更新用户数据
    public static final String GETURL_GETUSERINFO = "https://www.app-server.example/api.php/userinfo/my";
    //签到
    public static final String add_sign = "https://www.app-server.example/api.php/Sign/add_sign";
    //点赞
    public static final String add_praise = "https://www.app-server.example/api.php/community/add_praise";
    //签到
    public static final String sign_index = "https://www.app-server.example/api.php/Sign/sign_index";

    //拉黑
    public static final String Pull_the_black = "https://www.app-server.example/api.php/userblack/Pull_the_black";
    //    兑换
    public static final String Exchange = "https://www.app-server.example/api.php/Sign/Exchange";
    /**
     * Paired with Exchange above. Both target the Sign controller through a literal host rather
     * than dase_url.
     */
    public static final String Exchange_list = "https://www.app-server.example/api.php/Sign/Exchange_list";
    //    取消拉黑
    public static final String no_black = "https://www.app-server.example/api.php/userblack/no_black";
    //    分享资源
    public static final String share_resource = "https://www.app-server.example/api.php/Global/resourcesShare/rid/";
    //分享应用
    public static final String share_resource2 = "https://www.app-server.example/api.php/Shareapp";
    //黑名单列表
    public static final String getblack_lists = "https://www.app-server.example/api.php/userblack/getblack_lists";
    /**
     * A full literal URL for Resources/to_benren, so it keeps this host text even if dase_url
     * changes.
     */
    public static final String GET_RESOURCES = "https://www.app-server.example/api.php/Resources/to_benren";
    /**
     * Commodity controller, like lunbo, liaotianliwu, zhiding and superliwu.
     */
    public static final String sj_List = "https://www.app-server.example/api.php/Commodity/sj_List";
    //    轮播
    public static final String lunbo = "https://www.app-server.example/api.php/Commodity/lunbo";
    //    聊天礼物
    public static final String liaotianliwu = "https://www.app-server.example/api.php/Commodity/liaotianliwu";


    //取消收藏
    public static final String collection_del = "https://www.app-server.example/api.php/Resources/collection_del";
    //添加收藏
    public static final String collection_add = "https://www.app-server.example/api.php/Resources/collection_add";
    //收藏列表
    public static final String collection_lists = "https://www.app-server.example/api.php/Resources/collection_lists";

    /**
     * The path casing differs between entries here: Community in this one, community in add_video
     * and get_video_list. Keep each path exactly as written when editing.
     */
    public static final String public_community = "https://www.app-server.example/api.php/Community/public_community";
    /**
     * Adds a video through the community controller, which is distinct from create_upload_video
     * under videoup.
     */
    public static final String add_video = "https://www.app-server.example/api.php/community/add_video";
    /**
     * Lists videos under community, unlike video_lists, which uses the Video controller.
     */
    public static final String get_video_list = "https://www.app-server.example/api.php/community/get_video_list";
    /**
     * This zhiding is under Commodity, while pay_zhiding is under Resources.
     */
    public static final String zhiding = "https://www.app-server.example/api.php/Commodity/zhiding";
    /**
     * Commodity endpoint alongside liaotianliwu.
     */
    public static final String superliwu = "https://www.app-server.example/api.php/Commodity/superliwu";

    /**
     * A literal Resources URL, like my_visitor below.
     */
    public static final String resources_view = "https://www.app-server.example/api.php/Resources/resources_view";

    //我的访客
    public static final String my_visitor = "https://www.app-server.example/api.php/Resources/my_visitor";

    /**
     * The path uses lower-case resources, unlike most Resources entries in this class.
     */
    public static final String recommend = "https://www.app-server.example/api.php/resources/recommend";
    //视频列表
    public static final String video_lists = "https://www.app-server.example/api.php/Video/video_lists";


    //收藏视频
    public static final String collection_Video = "https://www.app-server.example/api.php/Video/collection_Video";
    /**
     * Under usermsg in lower case, while faqi_liaotian uses Usermsg.
     */
    public static final String throw_Ball = "https://www.app-server.example/api.php/usermsg/throw_Ball";
    //修改手机号
    public static final String binding_phone = "https://www.app-server.example/api.php/userinfo/binding_phone";

    //    修改匿名
    public static final String anonymous = "https://www.app-server.example/api.php/Community/anonymous";
    //    匿名列表
    public static final String anonymous_lists = "https://www.app-server.example/api.php/Community/anonymous_lists";
    //    添加资源
    public static final String add_resources = "https://www.app-server.example/api.php/Resources/add_resources";
    //    编辑资源
    public static final String edit_resources = "https://www.app-server.example/api.php/Resources/edit_resources";
    //    编辑电话
    public static final String edit_open_phone = "https://www.app-server.example/api.php/Resources/edit_open_phone";
    //    游戏点赞
    public static final String add_game_praise = "https://www.app-server.example/api.php/Game/add_praise";
    //    红娘列表
    public static final String courier_list = "https://www.app-server.example/api.php/Resources/courier_list";
    //    举报
    public static final String report = "https://www.app-server.example/api.php/user/report";
    //    ​支付私密撩
    public static final String pay_privacy = "https://www.app-server.example/api.php/Resources/pay_privacy";
    //    支付线下资源
    public static final String pay_offline = "https://www.app-server.example/api.php/Resources/pay_offline";
    //    实力认证信息
    public static final String strength_info = "https://www.app-server.example/api.php/Authentication/strength_info";
    //    实力认证
    public static final String strength_certification = "https://www.app-server.example/api.php/Authentication/strength_certification";
    /**
     * Authentication controller, next to strength_certification and pay_strength.
     */
    public static final String new_authentication = "https://www.app-server.example/api.php/Authentication/new_authentication";
    //    支付实力认证
    public static final String pay_strength = "https://www.app-server.example/api.php/Authentication/pay_strength";
    //    搜索用户
    public static final String searchUsers = "https://www.app-server.example/api.php/user/searchUsers";
    //    发起聊天
    public static final String faqi_liaotian = "https://www.app-server.example/api.php/Usermsg/faqi_liaotian";
    //    查看视频
    public static final String see_video = "https://www.app-server.example/api.php/Community/see_video";
    /**
     * Under the user controller, like report and searchUsers.
     */
    public static final String userView = "https://www.app-server.example/api.php/user/userView";


    /**
     * Under the videoup controller; no other constant in this class targets it.
     */
    public static final String create_upload_video = "https://www.app-server.example/api.php/videoup/create_upload_video";//上传视频
    /**
     * The Resources/pay_zhiding path, separate from Commodity/zhiding.
     */
    public static final String pay_zhiding = "https://www.app-server.example/api.php/Resources/pay_zhiding";//置顶
    /**
     * The constant is named pay_zhizun but points at the pay_yuehui path, so search for it by path
     * rather than by name.
     */
    public static final String pay_zhizun = "https://www.app-server.example/api.php/Resources/pay_yuehui";

    /**
     * A literal Resources URL, unaffected by dase_url.
     */
    public static final String randomResources = "https://www.app-server.example/api.php/Resources/randomResources";//随机资源


    /**
     * Uses Userinfo with a capital U, while edit_info and binding_phone use userinfo.
     */
    public static final String super_like = "https://www.app-server.example/api.php/Userinfo/super_like";//超级喜欢


    //    查看线下
    public static final String look_Offline = "https://www.app-server.example/api.php/Offline/look_Offline";

    //    ​支付聊天
    public static final String pay_liaotian = "https://www.app-server.example/api.php/Resources/pay_liaotian";

    //验证码
    public static final String new_code = "https://www.app-server.example/api.php/Regist/new_code";

    /**
     * The only constant targeting the Huntingmarriage controller.
     */
    public static final String purchaseing = "https://www.app-server.example/api.php/Huntingmarriage/purchaseing";
    /**
     * Resources controller, written as a literal URL.
     */
    public static final String upinterest = "https://www.app-server.example/api.php/Resources/upinterest";
    //赠送
    public static final String zengsong = "https://www.app-server.example/api.php/userinfo/zengsong";
}
