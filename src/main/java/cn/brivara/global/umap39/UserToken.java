/*
 * Holds a user name and a token, both starting empty, and offers getters only.
 */
package cn.brivara.global.umap39;

/**
 * 当前登录用户的用户名和令牌
 */
public class UserToken {
    private String uname = "";
    private String token = "";

    public String getUname() {
        return uname;
    }

    public String getToken() {
        return token;
    }
}
