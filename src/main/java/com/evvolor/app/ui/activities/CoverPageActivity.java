/*
 * Shows the cover selection screen. On creation it reports the screen and a cover_page_displayed
 * event to Firebase Analytics and sets the toolbar title. Only then does it tell the
 * CoverPagePresenter that the view exists.
 */
package com.evvolor.app.ui.activities;

import android.os.Bundle;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.views.CoverPageViewActions;
import com.evvolor.app.presenters.CoverPagePresenter;

public class CoverPageActivity extends BaseTemplateActivity<CoverPagePresenter> implements CoverPageViewActions {

    private static final String TAG = CoverPageActivity.class.getSimpleName();

    @Override
    protected CoverPagePresenter createPresenter() {
        return new CoverPagePresenter(this);
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    @Override
    protected void resetView() {
        if (getPresenter() != null)
            getPresenter().setView(this);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_cover_page;
    }

    @Override
    protected int getCheckedMenuItem() {
        return 0;
    }

    @Override
    protected boolean isDrawer() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics.setCurrentScreen( this, "cover selection", null );

        setToolbarTitle( getString(R.string.activity_cover_page) );
        setToolbarHomeIcon( null );

        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("cover_page_displayed", bundle);

        // onViewCreated comes last, after the toolbar and analytics setup above.
        if (getPresenter() != null)
            getPresenter().onViewCreated();
    }

    @Override
    public void showError(Throwable error) {

    }
}
