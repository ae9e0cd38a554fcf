// Stand-in for the Facebook SDK's LoginButton (sign-in, not available here): a click signs in at
// once with the token the stub server's Graph endpoint accepts, or signs out when signed in.
package com.facebook.login.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;
import com.photo.fly.stubs.StubServer;

import java.util.List;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        showState();
        setOnClickListener(view -> {
            if (AccessToken.getCurrentAccessToken() == null) {
                AccessToken.setCurrentAccessToken(new AccessToken(StubServer.FACEBOOK_TOKEN));
                showState();
                if (callback != null) {
                    callback.onSuccess(new LoginResult());
                }
            } else {
                AccessToken.setCurrentAccessToken(null);
                showState();
            }
        });
    }

    private void showState() {
        setText(AccessToken.getCurrentAccessToken() == null ? "Log in with Facebook" : "Log out");
    }

    /**
     * Nothing to ask for: the stand-in's token reads every album.
     */
    public void setReadPermissions(List<String> permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * Sign-in runs in place, so no fragment receives an activity result.
     */
    public void setFragment(Fragment fragment) {
    }
}
