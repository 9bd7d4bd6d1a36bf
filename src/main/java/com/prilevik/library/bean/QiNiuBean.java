package com.prilevik.library.bean;

/**
 * The upload token for Qiniu, the {@code data} of {@code public/get_token}.
 */
public class QiNiuBean {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
