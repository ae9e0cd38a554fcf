/*
 * Presenter for the final screen; it keeps no state, and its one action forwards the rate-us click
 * to the view's store-page navigation.
 */
package com.evvolor.app.presenters;

import com.evvolor.app.interfaces.models.DoneModelActions;
import com.evvolor.app.interfaces.presenters.DonePresenterActions;
import com.evvolor.app.interfaces.views.DoneViewActions;
import com.evvolor.app.models.DoneModelController;

public class DonePresenter extends BasePresenter<DoneViewActions, DoneModelActions>
        implements DonePresenterActions.ModelActions{

    public DonePresenter(DoneViewActions view) {
        super(view);
    }

    @Override
    DoneModelActions createModelInstance() {
        return new DoneModelController(this);
    }

    public void onViewCreated() {
    }

    public void onRateUsClick() {
        if(getView() != null) {
            getView().goAppPlayMarketPage();
        }
    }
}
