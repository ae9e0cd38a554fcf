/*
 * Base callbacks, extended by each callback interface in this package, that deliver an integer
 * count or an error.
 */
package com.evvolor.app.interfaces.presenters;

public interface BasePresenterActions {

    interface ModelActions{
        void gotCount(int count);
        void onError(Throwable e);
    }
}
