/*
 * Drives the Instagram block of the social screen. The block's state comes from whether stored
 * credentials exist. Logout clears them and checks again. A received auth code goes to the model
 * for a token, and the model reports back through onInstagramTokenSaved.
 */
package com.evvolor.app.presenters;

import com.evvolor.app.interfaces.models.SocialModelActions;
import com.evvolor.app.interfaces.presenters.SocialPresenterActions;
import com.evvolor.app.interfaces.views.SocialViewActions;
import com.evvolor.app.models.SocialModelController;
import com.evvolor.app.utils.InstagramUtils;

public class SocialPresenter extends BasePresenter<SocialViewActions, SocialModelActions>
        implements SocialPresenterActions.ModelActions  {

    public SocialPresenter(SocialViewActions view) {
        super(view);
    }

    @Override
    SocialModelActions createModelInstance() {
        return new SocialModelController(this);
    }

    public void onViewCreated() {
        if(getView() != null) { checkInstagram(); }
    }

    public void onInstagramLogoutClick() {
        if(getView() != null && getModel() != null) {
            // The check right after clearing makes the view hide the block if no credentials
            // remain.
            getModel().clearInstagramCredentials(getContext());
            checkInstagram();
        }
    }

    public void onCodeGot(String code) {
        if(getView() != null && getModel() != null) {
            getModel().requestInstagramToken(getView().getContext(), code);
        }
    }

    private void checkInstagram() {
        if(getView() != null) {
            // Credential presence is read from the InstagramUtils singleton, not from the model.
            getView().showInstagramBlock(InstagramUtils.getInstance().hasCredentials(getContext()));
        }
    }

    @Override
    public void onInstagramTokenSaved(boolean success) {
        // The block follows the save result directly, without reading the credentials again.
        if(getView() != null) { getView().showInstagramBlock(success); }
    }

}
