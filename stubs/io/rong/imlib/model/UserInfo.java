// Stand-in for the io.rong chat SDK's UserInfo: the id and name of a chat user, as the app hands
// them to RongIM.refreshUserInfoCache. The portrait is not kept: no chat screen shows it here.
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String userId;
    private final String name;

    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
