/*
 * Plain holder pairing a cover photo's id with its creation time string.
 */
package com.evvolor.app.beans.json;

public class FacebookJsonCoverPhoto {
    public String created_time;
    public String id;
}
