/*
 * Connects the cover page view to its model controller; it keeps no state and passes model errors
 * to the view while the view exists.
 */
package com.evvolor.app.presenters;

import com.evvolor.app.interfaces.models.CoverPageModelActions;
import com.evvolor.app.interfaces.presenters.CoverPagePresenterActions;
import com.evvolor.app.interfaces.views.CoverPageViewActions;
import com.evvolor.app.models.CoverPageModelController;

public class CoverPagePresenter extends BasePresenter<CoverPageViewActions, CoverPageModelActions>
        implements CoverPagePresenterActions.ModelActions{

    public CoverPagePresenter(CoverPageViewActions view) {
        super(view);
    }

    @Override
    protected CoverPageModelActions createModelInstance() {
        return new CoverPageModelController(this);
    }

    public void onViewCreated() {
        if(getView() != null) {
        }
    }

    @Override
    public void onError(Throwable e) {
        if(getView() != null) {
            getView().showError(e);
        }
    }
}
