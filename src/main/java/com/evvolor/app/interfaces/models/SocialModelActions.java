/*
 * Requests an Instagram token for a given code and clears Instagram credentials, both taking a
 * Context.
 */
package com.evvolor.app.interfaces.models;

import android.content.Context;

public interface SocialModelActions extends BaseModelActions {

    void requestInstagramToken(Context context, String code);
    void clearInstagramCredentials(Context context);

}
