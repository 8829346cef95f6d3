/*
 * Holds one contact's name and number; the fields are package-private, and only the number has a
 * getter.
 */
package com.alritra.gamesdk.gameutil.friend;

/**
 * One phone contact.
 */
public class ContactInfo {
    String name;
    String phoneNum;
    String pinyin;

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getPhoneNum() {
        return phoneNum;
    }
}
