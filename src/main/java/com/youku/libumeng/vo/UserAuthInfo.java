/*
 * Serializable holder for post-login account data: tokens, captcha fields, new-user and
 * registration flags, timestamps kept as strings, uid, nickname and avatar.
 */
package com.youku.libumeng.vo;

import java.io.Serializable;

public class UserAuthInfo implements Serializable {
	public String code;
	public String auth_token;
    public String stoken;
    public String captcha_data;
    public String captcha_key;
    public int is_new;
    public int register_from;
    public String login_time;
    public String refresh_token;
    public String uid;
    public String flush_time;
    public String flush_token;
    public String nick_name;
    public String avatar;

    public String yktk;
    public String ptoken;
    public String access_token;
}
