package com.brinoren.sdk;

import android.content.Context;

/**
 * Looks up the host application's resources by name.
 */
final class UtilsResources {

    /**
     * @return the id of the application's resource, or 0 when there is none.
     */
    static int getIdentifier(Context context, String name, String defType) {
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }
}
