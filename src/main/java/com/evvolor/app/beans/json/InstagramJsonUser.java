/*
 * Minimal user record with an id and a username, both kept as strings.
 */
package com.evvolor.app.beans.json;

public class InstagramJsonUser {
    public String id;
    public String username;
}
