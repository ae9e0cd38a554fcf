/*
 * Pair of cursor strings marking positions before and after a page of results.
 */
package com.evvolor.app.beans.json;

public class FacebookJsonCursors {
    public String before;
    public String after;
}
