/*
 * Paging holder that carries only a cursor pair and has no next field.
 */
package com.evvolor.app.beans.json;

public class NewFacebookJsonPaging {
    public NewFacebookJsonCursors cursors;
}
