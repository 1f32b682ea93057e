// Stand-in for the Weibo SDK's Oauth2AccessToken: a Weibo access token and when it expires. It is
// valid only when the token is not empty and, if an expiry is known, not yet expired.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {

    private String token = "";
    /** Expiry in milliseconds since the epoch; 0 when unknown. */
    private long expiresTime;

    public Oauth2AccessToken() {
    }

    /** expiresIn is the lifetime in seconds from now, as the sign-in reports it; null or bad text means unknown. */
    public Oauth2AccessToken(String token, String expiresIn) {
        setToken(token);
        if (expiresIn != null) {
            try {
                long seconds = Long.parseLong(expiresIn.trim());
                expiresTime = System.currentTimeMillis() + seconds * 1000L;
            } catch (NumberFormatException e) {
                expiresTime = 0;
            }
        }
    }

    public boolean isSessionValid() {
        return token.length() > 0 && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token == null ? "" : token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
