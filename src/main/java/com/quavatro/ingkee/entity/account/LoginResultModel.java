/*
 * Login response: numeric uid, session token, first-login and new-account flags, phone, secret,
 * device, country and visitor fields, with a toString that prints some of them.
 */
package com.quavatro.ingkee.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import support.util.MiscUtils;

public class LoginResultModel extends BaseModel {

	public static final long serialVersionUID = 1L;
	/**
	 * uid defaults to 0 and session to the empty string, but the constructor overwrites both.
	 */
	public int uid = 0;
	public String session = "";
	public boolean first_login = false;
	public boolean new_add = false;
	public String phone;

	public String secret;
	public boolean is_new_device;
	
	public String country_code; //最近登录的国家
	
	public boolean isVisitor = false; //是否为游客登录

	public LoginResultModel(int uid, String session) {
		this.uid = uid;
		this.session = session;
	}

	@Override
	public String toString() {
		// Prints uid, session, first_login, new_add, phone, secret and is_new_device; country_code
		// and isVisitor are left out.
		final StringBuilder sb = MiscUtils.newBuilder("LoginResultModel{uid=");
		sb.append(uid);
		sb.append(", session='");
		// Each appendMixedChars call is given a string field, the quote char and the label text
		// that follows that field.
		MiscUtils.appendMixedChars(sb, session, '\'', ", first_login=");
		sb.append(first_login);
		sb.append(", new_add=");
		sb.append(new_add);
		sb.append(", phone='");
		MiscUtils.appendMixedChars(sb, phone, '\'', ", secret='");
		MiscUtils.appendMixedChars(sb, secret, '\'', ", is_new_device=");
		sb.append(is_new_device);
		sb.append('}');
		return sb.toString();
	}
}
