/*
 * Filled by UserInfoParser. sessionToken comes from the answer's access_token and userName from
 * username, and any absent field is null.
 */
package app.pay.http.model;

/** A logged-in account as the server reports it. */
public class UserInfo {
    public String userId;
    public String userName;
    public String sessionToken;
    public String gameUserId;
    /** "1" normal account (no identity check). */
    public String type;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getType() {
        return type;
    }
}
