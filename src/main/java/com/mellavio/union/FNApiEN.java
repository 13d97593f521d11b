/*
 * Holds string and int constants for the union package: platform codes, language codes, and
 * hw_api_ call names grouped by feature with the hw_param_ keys listed beside them, plus two
 * result codes. Nothing here runs logic. Any comparison against these constants depends on the
 * string value, not on the field name, and a few values differ from their names.
 */
package com.mellavio.union;

public class FNApiEN {
    /**
     * Platform codes are kept as strings, so comparisons must use equals rather than numeric
     * checks.
     */
    public static final String FN_PLAT_EN = "4001"; // 英文平台
    public static final String FN_PLAT_TH = "5001"; // 泰文平台

    // 设置语言
    public static final String api_selectLanguage = "hw_api_selectLanguage"; // 设置多语言
    public static final String param_language_type = "hw_param_language_type"; // 设置多语言

    /**
     * Language values for the key in param_language_type, written exactly as here; Vietnamese, for
     * instance, is "vn".
     */
    public static final String language_cn = "cn"; // 中文
    public static final String language_en = "en"; // 英语
    public static final String language_th = "th"; // 泰语
    public static final String language_vn = "vn"; // 越南语
    public static final String language_pt = "pt"; // 葡萄牙语

    // 统计
    public static final String api_eventLog = "hw_api_eventLog";
    public static final String param_log_eventName = "hw_param_log_eventName";
    public static final String api_logFinishGuide = "hw_api_logFinishGuide";
    public static final String param_logFinishGuide_contentId = "hw_param_logFinishGuide_contentId";
    public static final String api_loginServerLog = "hw_api_loginServerLog";
    public static final String param_log_serverId = "hw_param_log_serverId";
    public static final String param_log_roleId = "hw_param_log_roleId";
    public static final String param_log_roleName = "hw_param_log_roleName";

    /**
     * The value ends in LoginLog, a word the field name leaves out.
     */
    public static final String api_logRoleLogin = "hw_api_logRoleLoginLog";

    public static final String api_logPaySuccess = "hw_api_logPaySuccess";
    public static final String param_log_money = "hw_param_log_money";
    /**
     * The value is hw_param_order_id, without the log segment the field name carries, so match on
     * the value.
     */
    public static final String param_log_order_id = "hw_param_order_id";

    public static final String api_eventFBLog = "hw_api_eventFBLog";
    public static final String param_log_FB_eventName = "hw_param_FB_eventName";

    public static final String api_eventAFLog = "hw_api_eventAFLog";
    public static final String param_log_AF_eventName = "hw_param_AF_eventName";

    // 翻译
    public static final String api_translate_content = "hw_api_translateContent";
    public static final String param_content = "hw_param_translate_content";

    // 图片相关
    public static final String api_getHeadImage = "hw_api_getHeadImage"; // 获取头像
    public static final String api_uploadHeadImage = "hw_api_uploadHeadImage"; // 上传头像
    public static final String param_imageData = "hw_param_imageData";
    public static final String param_imagePath = "hw_param_imagePath";
    public static final String param_imageUrl = "hw_param_imageUrl";
    public static final String param_imageId = "hw_param_imageId";

    // 激励视频
    public static final String api_isRewardedVideoAvailable = "hw_api_isRewardedVideoAvailable"; // 是否有视频可播放
    public static final String api_showRewardedVideo = "hw_api_showRewardedVideo"; // 播放视频
    public static final String param_video_placementId = "hw_param_video_placementId";
    public static final String param_video_placementName = "hw_param_video_placementName";
    public static final String param_video_rewardName = "hw_param_video_rewardName";
    public static final String param_video_rewardAmount = "hw_param_video_rewardAmount";

    public static final String api_storePraiseGuide = "hw_api_storePraiseGuide";

    // facebook
    public static final String api_bindTempAccount = "hw_api_bindTempAccount"; // 绑定fb账号
    public static final String param_bind_suidSignStr = "hw_param_bind_suidSignStr";
    public static final String param_bind_suid = "hw_param_bind_suid";
    public static final String param_bind_timestamp = "hw_param_bind_timestamp";
    public static final String param_bind_username = "hw_param_bind_username";

    public static final String api_getFBUserInfo = "hw_api_getFBUserInfo"; // 获取fb用户信息
    public static final String api_getFBFriendList = "hw_api_getFBFriendList"; // 获取fb好友列表
    public static final String api_getFBfriendListWithAppInstall = "hw_api_getFBfriendListWithAppInstall";
    public static final String api_inviteFBfriends = "hw_api_inviteFBfriends";
    public static final String api_facebookShareAndLike = "hw_api_facebookShareAndLike";
    public static final String param_fb_friend_id = "hw_param_fb_friend_id";
    public static final String param_fb_friend_userId = "hw_param_fb_friend_userId";
    public static final String param_fb_friend_userName = "hw_param_fb_friend_userName";
    public static final String param_fb_friend_fbName = "hw_param_fb_friend_fbName";
    public static final String param_fb_friend_imageUrl = "hw_param_fb_friend_imageUrl";

    public static final String param_fb_friendlist = "hw_param_fb_friendlist";
    public static final String param_fb_user_id = "hw_param_fb_user_id";
    /**
     * These two values use hw_param_fn_ while their field names and neighbouring keys use fb.
     */
    public static final String param_fb_user_name = "hw_param_fn_user_name";
    public static final String param_fb_user_imageUrl = "hw_param_fn_user_imageUrl";

    public static final String param_fb_serverId = "hw_param_fb_serverId";
    public static final String param_fb_roleId = "hw_param_fb_roleId";

    public static final String param_idsToInvite = "hw_param_idsToInvite"; // 邀请列表
    public static final String param_inviteDoc = "hw_param_inviteDoc"; // 信息

    /**
     * Integer result codes: 1 means success and 0 means failure.
     */
    public static final int code_success = 1;
    public static final int code_failure = 0;

}
