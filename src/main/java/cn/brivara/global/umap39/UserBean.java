/*
 * Plain holder of a user name and a login name with getters and setters; both start null.
 */
package cn.brivara.global.umap39;

/**
 * 本机保存的登录用户
 */
public class UserBean {
    private String userName;
    private String loginName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }
}
