/*
 * Shows a three-tab pager of album sources (device, Facebook, Instagram) and relays between those
 * tab fragments and a GalleryPresenter. Fragment callbacks such as load requests, album clicks and
 * an auth code go to the presenter. Loaded results come back through the view interface and are
 * handed to the matching fragment; the Facebook and Instagram results are posted to the UI thread.
 * Each fragment is cached in a field and, after recreation, reused from the fragment manager, so
 * results reach the instance the pager actually shows. Leaving the screen opens AlbumActivity or a
 * selection screen and finishes this one.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.photo.fly.app.R;
import com.evvolor.app.beans.photobooks.Photobook;
import com.evvolor.app.beans.photobooks.PhotobookConfig;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.views.GalleryViewActions;
import com.evvolor.app.presenters.GalleryPresenter;
import com.evvolor.app.ui.fragments.AlbumInstagramFragment;
import com.evvolor.app.ui.fragments.AlbumsFacebookFragment;
import com.evvolor.app.ui.fragments.AlbumsGridFragment;
import com.evvolor.app.utils.AnalyticUtils;
import com.evvolor.app.utils.FontUtils;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivityNew extends BaseTemplateActivity<GalleryPresenter> implements GalleryViewActions, AlbumInstagramFragment.FragmentEventsListener,
    AlbumsFacebookFragment.FragmentEventsListener, AlbumsGridFragment.FragmentEventsListener {
  private static final String TAG = GalleryActivityNew.class.getSimpleName();
  /**
   * Filled in by the view binder, and cleared again when it unbinds.
   */
  @Bind(R.id.viewpager_gallery) ViewPager viewPager;
  @Bind(R.id.tabs) TabLayout tabs;
  /**
   * Both stay null unless the launching intent carries a positive PRODUCT_ID.
   */
  private PhotobookConfig photobookConfig;
  private Photobook photobook;
  /**
   * Created lazily by the matching getters below; null until the first get.
   */
  private AlbumsGridFragment deviceAlbumsFragment;
  private AlbumsFacebookFragment albumsFacebookFragment;
  private AlbumInstagramFragment albumInstagramFragment;

  @Override protected GalleryPresenter createPresenter() {
    return new GalleryPresenter(this);
  }

  @Override protected String getTagName() {
    return TAG;
  }

  /**
   * Reattaches this activity as the presenter's view; skipped when no presenter exists.
   */
  @Override protected void resetView() {
    if(getPresenter() != null) {
      getPresenter().setView(this);
    }
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_gallery;
  }

  @Override protected int getCheckedMenuItem() {
    return 0;
  }

  @Override protected boolean isDrawer() {
    return false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    firebaseAnalytics.setCurrentScreen(this, "album selection", null);

    setToolbarTitle(getString(R.string.gallery_albums));
    setToolbarHomeIcon(null);
    // The adapter must be set before setupWithViewPager, because the tabs take their count and
    // titles from it.
    setupViewPager(viewPager);
    tabs.setupWithViewPager(viewPager);
    // The tab strip's first child holds one view per tab. This indexes exactly three of them,
    // matching the three pages, so adding or removing a page requires changing this call.
    ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
    setTabFont((ViewGroup) vg.getChildAt(0), (ViewGroup) vg.getChildAt(1), (ViewGroup) vg.getChildAt(2));

    // A missing extra yields 0, so only positive ids trigger the load. The loaded book's typeId
    // then selects its config from properties.photobookTypes.
    long photobookId = getIntent().getLongExtra("PRODUCT_ID", 0);
    if(photobookId > 0) {
      photobook = Photobook.load(Photobook.class, photobookId);
      photobookConfig = properties.photobookTypes.get(photobook.typeId);
    }
    Bundle bundle = new Bundle();
    firebaseAnalytics.logEvent("album_selection_displayed", bundle);

    // Runs last, after the pager and its fragments are in place.
    if(getPresenter() != null) {
      getPresenter().onViewCreated();
    }
  }

  /**
   * The toolbar home arrow takes the same presenter-driven path as the back key. Other items fall
   * through to the base class.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;

    switch(item.getItemId()) {
      case android.R.id.home:
        goBack();
        break;
      default:
        handled = super.onOptionsItemSelected(item);
        break;
    }

    return handled;
  }

  /**
   * Back does not finish the activity by default; the presenter decides what happens.
   */
  @Override public void onBackPressed() {
    goBack();
  }

  /**
   * Results are passed on only to the Facebook fragment, and only once it has been created.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if(albumsFacebookFragment != null) {
      albumsFacebookFragment.onActivityResult(requestCode, resultCode, data);
    }
  }

  private void goBack() {
    if(getPresenter() != null) {
      getPresenter().goBack();
    }
  }

  /**
   * The order of addFragment fixes the page positions 0, 1 and 2, which must match the tag
   * suffixes used by the getters. An offscreen limit of 2 with three pages keeps every page alive
   * from any tab. The start tab comes from the intent; for example, album_source=1 opens the
   * Facebook tab.
   */
  private void setupViewPager(ViewPager viewPager) {
    ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
    adapter.addFragment(getPhoneAlbumsFragment(), getString(R.string.gallery_tab_gallery));
    adapter.addFragment(getFacebookAlbumsFragment(), getString(R.string.gallery_tab_fb));
    adapter.addFragment(getAlbumInstagramFragment(), getString(R.string.gallery_tab_instagram));
    viewPager.setAdapter(adapter);
    viewPager.setOffscreenPageLimit(2);
    viewPager.setCurrentItem(getCurrentTab());
  }

  /**
   * Returns the cached instance if there is one. Otherwise it looks for the fragment
   * FragmentPagerAdapter stored under "android:switcher:<pagerId>:0", for example
   * "android:switcher:" + id + ":0". If none exists, or there is no pager yet, it makes a new one.
   * Reusing the restored fragment after recreation keeps deviceAlbumsLoaded feeding the fragment
   * on screen instead of a detached copy.
   */
  private AlbumsGridFragment getPhoneAlbumsFragment() {
    if(deviceAlbumsFragment == null) {
      if(viewPager != null) {
        deviceAlbumsFragment =
            (AlbumsGridFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":0");
        if(deviceAlbumsFragment == null) {
          deviceAlbumsFragment = new AlbumsGridFragment();
        }
      } else {
        deviceAlbumsFragment = new AlbumsGridFragment();
      }
    }

    return deviceAlbumsFragment;
  }

  /**
   * Same lookup scheme as the device getter, at page position 1.
   */
  private AlbumsFacebookFragment getFacebookAlbumsFragment() {
    if(albumsFacebookFragment == null) {
      if(viewPager != null) {
        albumsFacebookFragment =
            (AlbumsFacebookFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":1");
        if(albumsFacebookFragment == null) {
          albumsFacebookFragment = new AlbumsFacebookFragment();
        }
      } else {
        albumsFacebookFragment = new AlbumsFacebookFragment();
      }
    }

    return albumsFacebookFragment;
  }

  /**
   * Same lookup scheme, at page position 2.
   */
  private AlbumInstagramFragment getAlbumInstagramFragment() {
    if(albumInstagramFragment == null) {
      if(viewPager != null) {
        albumInstagramFragment =
            (AlbumInstagramFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":2");
        if(albumInstagramFragment == null) {
          albumInstagramFragment = new AlbumInstagramFragment();
        }
      } else {
        albumInstagramFragment = new AlbumInstagramFragment();
      }
    }
    return albumInstagramFragment;
  }

  /**
   * Keeps two parallel lists, so index i gives both the page fragment and its tab title. getItem
   * is consulted by FragmentPagerAdapter only when no fragment with that page's tag already exists
   * in the manager.
   */
  private class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> fragmentTitleList = new ArrayList<>();

    private ViewPagerAdapter(FragmentManager manager) {
      super(manager);
    }

    @Override public Fragment getItem(int position) {
      return fragmentList.get(position);
    }

    @Override public int getCount() {
      return fragmentList.size();
    }

    /**
     * Adding to both lists together keeps them the same length, which getPageTitle relies on.
     */
    private void addFragment(Fragment fragment, String title) {
      fragmentList.add(fragment);
      fragmentTitleList.add(title);
    }

    @Override public CharSequence getPageTitle(int position) {
      return fragmentTitleList.get(position);
    }
  }

  /**
   * Only direct TextView children of each tab view get the Roboto Light face. Text nested deeper
   * keeps its font.
   */
  private void setTabFont(ViewGroup... viewGroups) {
    for(ViewGroup viewGroup : viewGroups) {
      int tabViewChildCount = viewGroup.getChildCount();
      for(int j = 0; j < tabViewChildCount; j++) {
        View tabViewChild = viewGroup.getChildAt(j);
        if(tabViewChild instanceof TextView) {
          ((TextView) tabViewChild).setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));
        }
      }
    }
  }

  /**
   * Reads album_source and defaults to 0, the device tab. goSingleAlbum forwards the same key to
   * AlbumActivity.
   */
  public int getCurrentTab() {
    return getIntent().getExtras() != null && getIntent().getExtras().containsKey("album_source")
        ? getIntent().getExtras().getInt("album_source")
        : 0;
  }

  ///Interface method
  @Override public void showError(Throwable error) {
  }

  /**
   * Delivered on the calling thread, whereas the Facebook and Instagram results below are posted
   * through runOnUiThread.
   */
  @Override public void deviceAlbumsLoaded(List<AlbumActions> deviceAlbums) {
    getPhoneAlbumsFragment().deviceAlbumsLoaded(deviceAlbums);
  }

  @Override public void facebookAlbumsLoaded(final List<AlbumActions> facebookAlbums) {
    runOnUiThread(() -> getFacebookAlbumsFragment().facebookAlbumsLoaded(facebookAlbums));
  }

  /**
   * Logs an event chosen by the source, with a matching content type. It then opens AlbumActivity
   * with the product type, source and pre-order id, and finishes so this screen is not left on the
   * back stack.
   */
  @Override public void goSingleAlbum(int productType, int source, String preOrderId) {
    Bundle bundle = new Bundle();
    bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, AnalyticUtils.getMetricsBySource(source));
    firebaseAnalytics.logEvent(AnalyticUtils.getEventsBySource(source), bundle);
    Intent intentAlbum = new Intent(this, AlbumActivity.class);
    intentAlbum.putExtra("product_type", productType);
    intentAlbum.putExtra("album_source", source);
    intentAlbum.putExtra("prints_pre_order", preOrderId);
    startActivity(intentAlbum, true);
    finish();
  }

  /**
   * Defaults to 0 when the intent has no product_type.
   */
  @Override public int getProductType() {
    return getIntent().getExtras() != null && getIntent().getExtras().containsKey("product_type") ? getIntent().getExtras()
        .getInt("product_type") : 0;
  }

  /**
   * Null when the intent has no prints_pre_order.
   */
  @Override public String getPreOrderId() {
    return getIntent().getExtras() != null && getIntent().getExtras().containsKey("prints_pre_order") ? getIntent().getExtras()
        .getString("prints_pre_order") : null;
  }

  @Override public void instagramAlbumsLoaded(final boolean success) {
    runOnUiThread(() -> getAlbumInstagramFragment().instagramAlbumsLoaded(success));
  }

  @Override public void onInstagramTokenSaved(final boolean success) {
    runOnUiThread(() -> getAlbumInstagramFragment().instagramTokenSaved(success));
  }

  /**
   * Product types below 50 return to PrintSelectionActivity and all others to AlbumTypesActivity.
   * For example, 49 goes to print selection and 50 goes to album types.
   */
  @Override public void onBackAction(int productType) {
    Intent intent = new Intent(this, productType < 50 ? PrintSelectionActivity.class : AlbumTypesActivity.class);
    startActivity(intent, false);
    finish();
  }

  // Handle devices album fragment clicks

  @Override public void loadDeviceAlbums() {
    // This and each fragment callback below simply forward to the presenter, and do nothing while
    // it is null.
    if(getPresenter() != null) {
      getPresenter().loadDeviceAlbums();
    }
  }

  @Override public void onDeviceAlbumClick(AlbumActions selectedAlbum) {
    if(getPresenter() != null) {
      getPresenter().onAlbumClick(selectedAlbum);
    }
  }

  // Handle facebook albums fragment clicks

  @Override public void onFacebookAlbumClick(final AlbumActions selectedAlbum) {
    if(getPresenter() != null) {
      getPresenter().onAlbumFacebookClick(selectedAlbum);
    }
  }

  @Override public void showFbError() {
    Toast.makeText(this, R.string.fb_login_failed, Toast.LENGTH_SHORT).show();
  }

  @Override public void loadFbAlbums() {
    if(getPresenter() != null) {
      getPresenter().loadFbAlbums();
    }
  }

  // Handle instagram albums fragment clicks

  @Override public void onInstagramAlbumClick(AlbumActions selectedAlbum) {
    if(getPresenter() != null) {
      getPresenter().onAlbumInstagramClick(selectedAlbum);
    }
  }

  @Override public void loadInstagramAlbums() {
    if(getPresenter() != null) {
      getPresenter().loadInstagramAlbums();
    }
  }

  /**
   * Passes the code string received by the Instagram fragment on to the presenter.
   */
  @Override public void onCodeGot(final String code) {
    if(getPresenter() != null) {
      getPresenter().onCodeGot(code);
    }
  }
}
