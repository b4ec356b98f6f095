package com.ixviza.sdk;

/**
 * 初始化参数。
 */
public final class InitParam {

    /**
     * QQ应用ID。<br/>
     * <font color="red">可不设置。</font>
     */
    public String qqAppID;

    /**
     * QQ应用Key。<br/>
     * <font color="red">可不设置。</font>
     */
    public String qqAppKey;

    /**
     * 微信应用ID。<br/>
     * <font color="red">可不设置。</font>
     */
    public String wxAppID;

    /**
     * 微信应用Key。<br/>
     * <font color="red">可不设置。</font>
     */
    public String wxAppKey;

    /**
     * 邀请码显示开关。	true 显示，false 关闭
     */
    public boolean showInviteCode = false;
    
    /**
     * 注销回调。<br/>
     * <font color="red">可不设置。</font>
     */
    public LogoutCallback logoutCallback;
    /**
     * 其他登录方式。
     *	true 显示，false 关闭
     */
    public boolean showOtherLogin = false;

    /** 应用Key */
    public String appKey;
    /** 渠道标识 */
    public String channelId;
    /** 游戏标识 */
    public String gameId;
    /** 服务地址 */
    public String url;
    /** CP标识 */
    public String cpId;
}
