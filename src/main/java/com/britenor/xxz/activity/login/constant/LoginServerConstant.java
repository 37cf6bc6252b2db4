package com.britenor.xxz.activity.login.constant;

/**
 * 登陆模块常见常量
 */
public class LoginServerConstant {
    // 本地注册
    public final static int LOCAL_REG_TYPE = 0x00;
    /**
     * 由于第三方登录我们需要区分一下不同类型，便于登录完成后，数据同步
     * 第三方微信登录
     */
    public final static int WCHAT_REG_TYPE = 0x01;
    // 第三方QQ登录
    public final static int QQ_REG_TYPE = 0x02;
    // 第三方新浪微博登陆
    public final static int WEIBO_REG_TYPE = 0x03;

}
