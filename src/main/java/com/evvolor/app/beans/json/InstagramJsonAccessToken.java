/*
 * Gson maps the access_token key onto accessToken; the user record sits alongside it.
 */
package com.evvolor.app.beans.json;

import com.google.gson.annotations.SerializedName;

public class InstagramJsonAccessToken {

    @SerializedName("access_token")
    public String accessToken;

    public InstagramJsonUser user;

}
