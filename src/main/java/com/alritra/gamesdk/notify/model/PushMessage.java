/*
 * Plain holder with no defaults, so unset strings are null and an unset state reads as 0.
 */
package com.alritra.gamesdk.notify.model;

/**
 * A push message as the notification hands it on. state: 0 app in front, 2 in the back, 3 not running.
 */
public class PushMessage {
    public String alert;
    public String typushid;
    public String payload;
    public String content;
    public String packageName;
    public int state;
    public String extra;
}
