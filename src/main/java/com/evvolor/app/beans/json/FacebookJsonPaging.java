/*
 * Paging data that combines a cursor pair with a separate next string.
 */
package com.evvolor.app.beans.json;

public class FacebookJsonPaging {
    public FacebookJsonCursors cursors;
    public String next;
}
