/*
 * Holds the client's endpoint and third-party settings as public statics. The flags, host and key
 * are copied from Config. Each interface URL is built by joining Host to a path that ends in "?",
 * so query parameters can be appended directly.
 */
package com.ixravel.coach.pub.api;

import com.welsanor.config.Config;

public class CommonUrl {

    public static boolean Dubeg = Config.DEBUG;

    public static boolean MobclickAgent = Config.MOBCLICKAGENT;

    public static String Host = Config.HOST;

    public static String API_KEY = Config.API_KEY;// 服务秘钥

    /**
     * These URLs are built once, when the class initializes, so assigning Host later leaves this
     * and the other INTERFACE_ URLs unchanged. This one holds the same string as INTERFACE_INDEX.
     */
    public static String INTERFACE = Host + "/index?";

    public static String INTERFACE_USER = Host + "/user?";// 用户接口

    public static String INTERFACE_COACH = Host + "/coach?";// 教练接口

    public static String INTERFACE_INDEX = Host + "/index?";// 首页接口

    public static String INTERFACE_WALLET = Host + "/wallet?";// 钱包接口

    public static String INTERFACE_ORDER = Host + "/order?";// 订单接口

    public static String INTERFACE_COMMENT = Host + "/comment?";// 评论接口

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String SINA = "sina";

    //新浪官方
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
}
