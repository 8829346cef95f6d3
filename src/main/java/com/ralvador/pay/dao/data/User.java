/*
 * Plain holder for one saved account as UserDao stores it, with one field per column of the user
 * table.
 */
package com.ralvador.pay.dao.data;

/** A saved account. flags: 0 created on this device, 1 logged in with name and password. */
public class User {
    private String userName;
    /**
     * userId is the table's primary key. UserDao.update finds the row by it, so changing it before
     * update targets a different row.
     */
    private String userId;
    private String password;
    private int flags;
    private String gameUserId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }
}
