/*
 * Package-private cursor pair; only code in this package can name the type.
 */
package com.evvolor.app.beans.json;

class NewFacebookJsonCursors {
    public String before;
    public String after;
}
