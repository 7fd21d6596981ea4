/*
 * Serializable model holding only the login type string given to its constructor.
 */
package com.quavatro.ingkee.entity.account;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class LoginTypeModel extends BaseModel {

	public static final long serialVersionUID = 1L;
	public String login_type;

	public LoginTypeModel(String login_type) {
		this.login_type = login_type;
	}

}
