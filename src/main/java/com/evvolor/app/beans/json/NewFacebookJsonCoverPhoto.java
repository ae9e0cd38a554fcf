/*
 * Cover photo object with an id and a creation time, both as strings.
 */
package com.evvolor.app.beans.json;

public class NewFacebookJsonCoverPhoto {
    public String created_time;
    public String id;
}
