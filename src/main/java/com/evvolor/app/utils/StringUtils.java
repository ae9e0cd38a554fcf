/*
 * Maps numeric photobook type ids to Android string resource ids for display titles, one set for
 * general screens and one for the cart.
 */
package com.evvolor.app.utils;

import com.photo.fly.app.R;

public class StringUtils {

    /**
     * Any id without a case falls back to the 4x6 photobook title; for example id 3 gives the 8x10
     * title and id 7 gives 4x6.
     */
    public static int getTitle(int id) {
        int title = R.string.photobook_4x6;
        switch (id) {
            case 55:
                title = R.string.album_8x8;
                break;
            case 54:
                title = R.string.album_7x5;
                break;
            case 2:
                title = R.string.photobook_5x7;
                break;
            case 3:
                title = R.string.photobook_8x10;
                break;
            case 4:
                title = R.string.photobook_4x4;
                break;
            case 5:
                title = R.string.photobook_5x5;
                break;
            case 6:
                title = R.string.photobook_8x8;
                break;
        }
        return title;
    }

    /**
     * Handles ids 2 to 6 only, so ids 54 and 55, which getTitle maps to album titles, get the 4x6
     * cart title here.
     */
    public static int getTitleCart(int id) {
        int title = R.string.photobook_4x6_cart;
        switch (id) {
            case 2:
                title = R.string.photobook_5x7_cart;
                break;
            case 3:
                title = R.string.photobook_8x10_cart;
                break;
            case 4:
                title = R.string.photobook_4x4_cart;
                break;
            case 5:
                title = R.string.photobook_5x5_cart;
                break;
            case 6:
                title = R.string.photobook_8x8_cart;
                break;
        }
        return title;
    }
}
