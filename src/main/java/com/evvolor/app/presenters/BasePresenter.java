/*
 * Shared base of the presenters: holds the view weakly, owns the model controller and a
 * CompositeSubscription of Rx work, and routes common model callbacks for errors and cart count to
 * the view. Subclasses supply createModelInstance and may override subscribeOnEvents and the
 * lifecycle hooks. setView reattaches a view after onDestroy by rebuilding the model, the
 * subscriptions and the running flag.
 */
package com.evvolor.app.presenters;

import android.content.Context;

import com.evvolor.app.interfaces.models.BaseModelActions;
import com.evvolor.app.interfaces.presenters.BasePresenterActions;
import com.evvolor.app.interfaces.views.BaseViewActions;

import java.lang.ref.WeakReference;

import rx.subscriptions.CompositeSubscription;

public abstract class BasePresenter<T extends BaseViewActions, M extends BaseModelActions>
        implements BasePresenterActions.ModelActions {

    /**
     * Held weakly so the presenter does not keep the view alive; get() can return null.
     */
    private WeakReference<T> view;
    private CompositeSubscription subscription;
    private boolean isRunning = true;
    /**
     * This initializer runs before the subclass's field initializers, so createModelInstance
     * cannot depend on subclass fields.
     */
    private M modelController = createModelInstance();

    BasePresenter(T view) {
        this.view = new WeakReference<>(view);
        subscription = new CompositeSubscription();
        subscribeOnEvents();
    }

    public void setView(T view) {
        isRunning = true;
        // A fresh model is needed because onDestroy has already called onDestroy on the previous
        // one.
        modelController = createModelInstance();
        this.view = new WeakReference<>(view);
        subscription = new CompositeSubscription();
        subscribeOnEvents();
    }

    protected T getView() {
        // Returns null after onDestroy or once the view has been collected, which is why every
        // caller checks for null.
        return isRunning && view != null ? view.get() : null;
    }

    protected M getModel() {
        return modelController;
    }

    protected Context getContext() {
        return view != null ? view.get().getContext() : null;
    }

    CompositeSubscription getSubscription() {
        return subscription;
    }

    protected void subscribeOnEvents() {
    }

    public void onResume() {

    }

    public void onPause() {

    }

    abstract M createModelInstance();

    public void needUpdateCount() {
        if(getModel() != null){
            // The return value is not used here; the view receives counts through gotCount.
            getModel().getPreOrdersCount();
        }
    }

    public void onCartClick(){
        if(view != null){
            view.get().goShoppingCart();
        }
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void onDestroy() {
        // The view is cleared and the running flag reset first, so getView returns null for any
        // callback during teardown. Only then are the model and subscriptions released.
        view = null;
        isRunning = false;
        modelController.onDestroy();
        subscription.clear();
    }

    @Override
    public void onError(Throwable error) {
        // Null errors are ignored rather than shown.
        if(error != null && getView() != null){
            getView().showError(error);
        }
    }

    @Override
    public void gotCount(int count) {
        if(getView() != null){
            getView().showCount(count);
        }

    }
}
