// Stand-in for the Facebook SDK's CallbackManager (sign-in): the LoginButton stand-in signs in
// in place, so no activity result carries a login outcome.
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Returns false: no result here belongs to a sign-in.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
