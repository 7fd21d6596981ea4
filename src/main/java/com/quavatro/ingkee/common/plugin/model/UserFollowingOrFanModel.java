/*
 * Pairs a UserModel with a relation string and a selection flag, and treats two entries as the
 * same when their user ids match.
 */
package com.quavatro.ingkee.common.plugin.model;

import java.io.Serializable;

public class UserFollowingOrFanModel implements Serializable {

    /**
     *  user: 用户信息
     *  relation: 关系类型
     */

    public static final String NULL = "null"; // 没有关系或者已取消
    public static final String BEFOLLOW = "befollow"; // 该用户关注我
    public static final String FOLLOWING = "following"; // 我关注该用户
    public static final String MUTUAL = "mutual"; // 互相关注
    public static final String SELF = "self"; // 自己

    public UserModel user;

    public String relation;

    public boolean isSelected = false; // 是否已经被选中

    /**
     * equals and hashCode both use only user.id. Two entries for user id 7 therefore match even
     * when relation or isSelected differ. Both methods need user to be set.
     */
    @Override
    public boolean equals(Object o) {
        return this.user.id == ((UserFollowingOrFanModel) o).user.id;
    }

    @Override
    public int hashCode() {
        return this.user.id;
    }
}
