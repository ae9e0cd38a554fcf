/*
 * Follows an order submission carried out by a service that the view starts. It reacts to events
 * posted on RxBus: progress text, errors, an empty state, success and image previews. Each
 * registration is added to getSubscription(). Network errors restart the service automatically up
 * to five times before the error screen is shown. Other errors show the error screen at once.
 */
package com.evvolor.app.presenters;

import com.evvolor.app.bus.RxBus;
import com.evvolor.app.bus.events.EmptyEvent;
import com.evvolor.app.bus.events.ErrorEvent;
import com.evvolor.app.bus.events.ImagePreviewEvent;
import com.evvolor.app.bus.events.ProgressEvent;
import com.evvolor.app.bus.events.SuccessEvent;
import com.evvolor.app.interfaces.models.SubmitOrderModelActions;
import com.evvolor.app.interfaces.presenters.SubmitOrderPresenterActions;
import com.evvolor.app.interfaces.views.SubmitOrderViewActions;
import com.evvolor.app.models.SubmitOrderModelController;
import com.evvolor.app.utils.exceptions.NetworkException;

public class SubmitOrderPresenter extends BasePresenter<SubmitOrderViewActions, SubmitOrderModelActions>
        implements SubmitOrderPresenterActions.ModelActions {

    /**
     * Counts automatic restarts after a NetworkException and is reset to 0 whenever the error
     * screen is shown.
     */
    private int errorAttempt = 0;

    public SubmitOrderPresenter(SubmitOrderViewActions view) {
        super(view);
    }

    @Override
    SubmitOrderModelActions createModelInstance() {
        return new SubmitOrderModelController(this);
    }

    @Override
    protected void subscribeOnEvents() {
        getSubscription().add(
                RxBus.getInstance().register(ProgressEvent.class, event -> {
                    if(getView() != null) { getView().changeUploadingState(event.getString()); } }));

        getSubscription().add(
                RxBus.getInstance().register(ErrorEvent.class, event -> {
                    // Error events without an exception are ignored.
                    if(event.getException() != null && getView() != null) {
                        if(event.getException() instanceof NetworkException) {
                            // With the counter at 0 to 4 the service restarts and the counter
                            // grows to 5. The sixth network error in a row resets it and shows the
                            // error screen.
                            if(errorAttempt < 5) {
                                errorAttempt++;
                                getView().startService();
                            } else {
                                errorAttempt = 0;
                                getView().displayErrorScreenState();
                            }
                        } else {
                            // Any other exception skips retrying and also resets the counter.
                            errorAttempt = 0; getView().displayErrorScreenState();
                        }
                    }
                }));

        getSubscription().add(
                RxBus.getInstance().register(EmptyEvent.class, event -> {
                    if(getView() != null) { getView().goStart(); } }));

        getSubscription().add(
                RxBus.getInstance().register(SuccessEvent.class, event -> {
                    if(getView() != null) { getView().goDone(); } }));

        getSubscription().add(
                RxBus.getInstance().register(ImagePreviewEvent.class, event -> {
                    if(getView() != null) { getView().showPreview(event.getPhoto()); } }));
    }

    public void onViewCreated() {
        // The service is started once the view exists. Its results arrive only through the bus
        // handlers registered in subscribeOnEvents.
        if(getView() != null) { getView().startService(); }
    }

    public void onRetryClick() {
        // The counter is not touched here; it is already 0 if the error screen came from the error
        // handler.
        if(getView() != null) { getView().startService(); }
    }

}
