/*
 * Shows the home screen where the user picks prints or albums. onCreate sizes the banner pager and
 * both product cards from DisplayUtils, styles the card labels and forwards card taps to the
 * presenter. goPrints and goAlbums, the view actions the presenter can call back, log an analytics
 * event, open the next screen and close this one. The nested adapter feeds the banner pager from
 * parallel resource arrays, and each page is a fragment that reads its image and two messages from
 * its arguments.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.photo.fly.app.R;
import com.evvolor.app.interfaces.views.ProductChoiceViewActions;
import com.evvolor.app.presenters.ProductChoicePresenter;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;
import com.viewpagerindicator.CirclePageIndicator;

public class ProductChoiceActivity extends BaseTemplateActivity<ProductChoicePresenter> implements ProductChoiceViewActions {

    /**
     * Used both as the tag this screen reports through getTagName and as the Crashlytics log tag.
     */
    private static final String TAG = ProductChoiceActivity.class.getSimpleName();

    @Bind(R.id.main_viewpager)
    ViewPager pager;

    @Bind(R.id.indicator)
    CirclePageIndicator indicator;

    @Bind(R.id.card_prints)
    CardView prints;

    @Bind(R.id.card_albums)
    CardView albums;

    @Bind(R.id.text_albums)
    TextView textAlbums;

    @Bind(R.id.text_prints)
    TextView textPrints;

    @Bind(R.id.banner_container)
    RelativeLayout bannerContainer;

    /**
     * The presenter is given this activity as its view when it is created; resetView attaches the
     * view again later.
     */
    @Override
    protected ProductChoicePresenter createPresenter() {
        return new ProductChoicePresenter(this);
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    /**
     * Attaches this activity to the presenter again; this does nothing when no presenter exists
     * yet.
     */
    @Override
    protected void resetView() {
        if (getPresenter() != null) {
            getPresenter().setView(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_product_choice;
    }

    @Override
    protected int getCheckedMenuItem() {
        return R.id.nav_home;
    }

    /**
     * Returning true makes onBackPressed check the drawer before finishing.
     */
    @Override
    protected boolean isDrawer() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before any field use, because the pager, cards and texts used below come from the
        // view binding.
        super.onCreate(savedInstanceState);
        firebaseAnalytics.setCurrentScreen(this, "products selection", null);

        setToolbarTitle(getString(R.string.app_name));
        initPager();
        initCards();

        textAlbums.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        textPrints.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        textPrints.setAlpha(0.9f);
        textAlbums.setAlpha(0.9f);

        // Each tap is only forwarded to the presenter, and with no presenter the tap does nothing.
        prints.setOnClickListener(view -> {
            if (getPresenter() != null) {
                getPresenter().onBtnPrintsTap();
            }
        });
        albums.setOnClickListener(view -> {
            if (getPresenter() != null) {
                getPresenter().onBtnAlbumsTap();
            }
        });

        Bundle bundle = new Bundle();
        firebaseAnalytics.logEvent("product_selection_displayed", bundle);

        // Leaves an info-level Crashlytics breadcrumb with the saved currency and the sim, network
        // and locale codes.
        Crashlytics.log(Log.INFO, TAG, "Saved currency: " + AbstractMainApplication.getSavedCurrency() + ". Sim: " + AbstractMainApplication.getSimCode() + ". Net: " + AbstractMainApplication.getNetCode() + ". Locale: " + AbstractMainApplication.getLocaleCode());
        // Called last, after every view is sized, styled and wired.
        if (getPresenter() != null) {
            getPresenter().onViewCreated();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer instead of leaving; otherwise, or when there is no drawer,
        // the activity finishes.
        if (isDrawer() && drawer != null) {
            // If the navigation drawer is open, close it.
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }


    private void initPager() {
        // The cast assumes the banner's parent is a LinearLayout, and the height is written
        // straight into its existing params object.
        LinearLayout.LayoutParams layoutParamsBanner = (LinearLayout.LayoutParams) bannerContainer.getLayoutParams();
        layoutParamsBanner.height = DisplayUtils.getRotateBannerHeight(this);

        MainAdapter adapter = new MainAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        // The indicator is attached after setAdapter because it reads the page count from the
        // pager's adapter and fails if there is none.
        indicator.setViewPager(pager);
    }

    private void initCards() {
        LinearLayout.LayoutParams layoutParamsPrints = (LinearLayout.LayoutParams) prints.getLayoutParams();
        LinearLayout.LayoutParams layoutParamsAlbums = (LinearLayout.LayoutParams) albums.getLayoutParams();

        // Both cards get the same height, so they stay equal in size.
        int cardHeight = DisplayUtils.getCardProductHeight(this);
        layoutParamsPrints.height = cardHeight;
        layoutParamsAlbums.height = cardHeight;
    }

    @Override
    public void showError(Throwable e) {
    }

    @Override
    public void goPrints() {
        // Logs the click with content type "prints" before leaving.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "prints");
        firebaseAnalytics.logEvent("product_selection_prints_clicked", bundle);
        Intent intent = new Intent(this, PrintSelectionActivity.class);
        startActivity(intent, true);
        // Finishing removes this screen from the back stack, so back from print selection does not
        // return here.
        finish();
    }

    @Override
    public void goAlbums() {
        // Same flow as goPrints, but tagged "albums" and opening album types.
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "albums");
        firebaseAnalytics.logEvent("product_selection_albums_clicked", bundle);

        Intent i = new Intent(this, AlbumTypesActivity.class);
        startActivity(i, true);
        finish();
    }

    /**
     * Pages come from three parallel arrays indexed by position. getCount uses the length of
     * screens, while getItem indexes all three, so every array must be at least that long. With
     * one entry each, the pager shows a single page.
     */
    private static class MainAdapter extends FragmentPagerAdapter {

        private int[] screens = {R.drawable.top_bennar_01};
        private int[] messages = {R.string.rotate_1};
        private int[] messages2 = {R.string.rotate_second_1};

        MainAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return MainPagerFragment.newInstance(screens[position], messages[position], messages2[position]);
        }

        @Override
        public int getCount() {
            return screens.length;
        }

    }


    /**
     * Public and static so the framework can recreate it through its no-argument constructor; its
     * data travels in the arguments bundle rather than in constructor fields.
     */
    public static class MainPagerFragment extends Fragment {

        private int screenResId;
        private int messageResId;
        private int messageResId2;

        public static MainPagerFragment newInstance(int imageNum, int messageId, int messageId2) {
            MainPagerFragment fragment = new MainPagerFragment();

            Bundle argument = new Bundle();
            argument.putInt("screenResId", imageNum);
            argument.putInt("messageResId", messageId);
            argument.putInt("messageResId2", messageId2);
            fragment.setArguments(argument);

            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // When there are no arguments, each resource id falls back to -1.
            screenResId = getArguments() != null ? getArguments().getInt("screenResId") : -1;
            messageResId = getArguments() != null ? getArguments().getInt("messageResId") : -1;
            messageResId2 = getArguments() != null ? getArguments().getInt("messageResId2") : -1;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflating with the container but attachToRoot false still gives rootView layout
            // params from the container, which the next line relies on.
            View rootView = inflater.inflate(R.layout.image_fragment, container, false);
            ViewGroup.LayoutParams layoutParamsBanner = rootView.getLayoutParams();
            layoutParamsBanner.height = DisplayUtils.getRotateBannerHeight(getActivity());

            ImageView imageView = (ImageView) rootView.findViewById(R.id.image);
            // Decodes the image named by the id read in onCreate, at the size stored in the
            // resource.
            Bitmap fromBitmap = BitmapFactory.decodeResource(getResources(), screenResId);
            imageView.setImageBitmap(fromBitmap);

            TextView tv = (TextView) rootView.findViewById(R.id.message);
            // Both messages use the light italic face and are set from resource ids, not plain
            // strings.
            tv.setTypeface(FontUtils.getTypeface("fonts/Roboto-LightItalic.ttf", getContext()));
            tv.setText(messageResId);

            tv = (TextView) rootView.findViewById(R.id.message_2);
            tv.setTypeface(FontUtils.getTypeface("fonts/Roboto-LightItalic.ttf", getContext()));
            tv.setText(messageResId2);
            return rootView;
        }
    }
}
