/*
 * Hands Instagram token work to InstagramUtils for the social presenter. requestInstagramToken
 * passes this controller as the TokenCallback, so the outcome comes back through onTokenSaved.
 * That method forwards the success flag to the presenter when one is attached.
 */
package com.evvolor.app.models;

import android.content.Context;

import com.evvolor.app.interfaces.models.SocialModelActions;
import com.evvolor.app.interfaces.presenters.SocialPresenterActions;
import com.evvolor.app.utils.InstagramUtils;

public class SocialModelController extends BaseModelController<SocialPresenterActions.ModelActions>
        implements SocialModelActions, InstagramUtils.TokenCallback {

    public SocialModelController(SocialPresenterActions.ModelActions presenter) {
        super(presenter);
    }

    @Override
    public void clearInstagramCredentials(Context context) {
        InstagramUtils.getInstance().clearToken(context);
    }

    @Override
    public void requestInstagramToken(Context context, String code) {
        InstagramUtils.getInstance().requestToken(context, code, this);
    }

    @Override
    public void onTokenSaved(boolean success) {
        // The presenter may be gone by the time the token request finishes, so the result is
        // dropped in that case.
        if(getPresenter() != null){
            getPresenter().onInstagramTokenSaved(success);
        }
    }
}
