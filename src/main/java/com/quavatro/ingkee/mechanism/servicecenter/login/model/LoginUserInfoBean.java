/*
 * Holds one logged-in user's display data as a plain serializable bean: an image URL, four logo
 * strings, an int message value and a name, each read and written through a getter and setter that
 * do no checks.
 */
package com.quavatro.ingkee.mechanism.servicecenter.login.model;

import java.io.Serializable;

public class LoginUserInfoBean implements Serializable {
    /**
     * Fixed at 1, so Java serialization accepts streams written by any build with this same value.
     */
    public static final long serialVersionUID = 1;
    public String imgUrl;
    public String logo_1;
    public String logo_2;
    public String logo_3;
    public String logo_4;
    /**
     * Being primitive, it reads 0 until set, while the String fields start null.
     */
    public int message;
    public String name;

    public String getImgUrl() {
        return this.imgUrl;
    }

    public String getLogo_1() {
        return this.logo_1;
    }

    public String getLogo_2() {
        return this.logo_2;
    }

    public String getLogo_3() {
        return this.logo_3;
    }

    public String getLogo_4() {
        return this.logo_4;
    }

    public int getMessage() {
        return this.message;
    }

    public String getName() {
        return this.name;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setLogo_1(String logo_1) {
        this.logo_1 = logo_1;
    }

    public void setLogo_2(String logo_2) {
        this.logo_2 = logo_2;
    }

    public void setLogo_3(String logo_3) {
        this.logo_3 = logo_3;
    }

    public void setLogo_4(String logo_4) {
        this.logo_4 = logo_4;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setName(String name) {
        this.name = name;
    }
}
