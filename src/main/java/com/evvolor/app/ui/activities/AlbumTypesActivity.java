/*
 * Builds a single-column album list whose data comes from the presenter. onCreate styles the
 * views, shows the spinner and asks the presenter to load. showAlbums then either installs an
 * adapter or shows the empty text. A tapped row goes back to the presenter, which answers through
 * goAlbums. The binder nulls the bound fields on unbind, so callbacks after that are caught in
 * showEmptyText.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.photo.fly.app.R;
import com.evvolor.app.beans.AlbumType;
import com.evvolor.app.interfaces.views.AlbumTypesViewActions;
import com.evvolor.app.presenters.AlbumTypesPresenter;
import com.evvolor.app.ui.adapters.AlbumAdapter;
import com.evvolor.app.ui.decors.GridItemOffset;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

import java.util.List;

/**
 * List of album types with their price and extra-photo price. Back, from the toolbar or the key,
 * always returns to ProductChoiceActivity, and a chosen type leads to GalleryActivityNew.
 */
public class AlbumTypesActivity extends BaseTemplateActivity<AlbumTypesPresenter> implements
    AlbumTypesViewActions {

  @Bind(R.id.list_albums) RecyclerView listAlbums;
  @Bind(R.id.text_empty) TextView textEmpty;
  @Bind(R.id.load_progress) View progress;

  private static final String TAG = AlbumTypesActivity.class.getSimpleName();

  @Override protected AlbumTypesPresenter createPresenter() {
    return new AlbumTypesPresenter(this);
  }

  @Override protected String getTagName() {
    return TAG;
  }

  @Override protected void resetView() {
    // Points the kept presenter at this instance, so its callbacks reach the current activity
    // rather than an earlier one.
    if (getPresenter() != null) {
      getPresenter().setView(this);
    }
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_album_types;
  }

  @Override protected int getCheckedMenuItem() {
    return 0;
  }

  @Override protected boolean isDrawer() {
    return false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    firebaseAnalytics.setCurrentScreen(this, "album types", null);
    setToolbarTitle(getString(R.string.main_card_albums));
    setToolbarHomeIcon(null);

    textEmpty.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));

    // The offsets are the same resource on both arguments; the LinearLayoutManager is vertical by
    // default, so each album takes a whole row.
    listAlbums.addItemDecoration(
        new GridItemOffset(getContext(), R.dimen.album_grid_offset, R.dimen.album_grid_offset_all, 1));
    listAlbums.setLayoutManager(new LinearLayoutManager(getContext()));

    if (getPresenter() != null) {
      // showEmptyText hides the spinner again.
      progress.setVisibility(View.VISIBLE);
      // Without a presenter nothing is loaded and the spinner is never shown.
      getPresenter().onViewCreated();
    }
  }

  @Override
  public void showError(Throwable error) {

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean res;
    switch (item.getItemId()) {
      // The toolbar home button takes the same path as the back key.
      case android.R.id.home:
        goBack();
        res = true;
        break;
      default:
        res = super.onOptionsItemSelected(item);
        break;
    }
    return res;
  }

  /**
   * super is not called, so back always goes through goBack.
   */
  @Override public void onBackPressed() {
    goBack();
  }

  private void goBack() {
    Intent intent = new Intent(this, ProductChoiceActivity.class);
    startActivity(intent, false);
    // Finishing removes this screen from the stack, so back from the product choice screen does
    // not return here.
    finish();
  }

  private void showEmptyText(boolean show) {
    // Fields are null after unbind; a late presenter callback is dropped.
    try {
      // true hides the list and shows the text; false does the reverse; the spinner is hidden
      // either way.
      listAlbums.setVisibility(show ? View.GONE : View.VISIBLE);
      progress.setVisibility(View.GONE);
      textEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
    } catch (NullPointerException e) {}
  }

  @Override public void showAlbums(List<AlbumType> albumTypes) {
    // Each non-empty delivery builds a new adapter and replaces any earlier one; an empty list
    // keeps the old adapter but hides it.
    if (albumTypes.size() > 0) {
      AlbumAdapter adapter =
          new AlbumAdapter(getContext(), albumTypes, DisplayUtils.getAlbumsTypeWidth(this),
              selected -> {
                // The presenter is looked up at tap time, so a tap after it is gone does nothing.
                if (getPresenter() != null) {
                  getPresenter().onAlbumClick(selected);
                }
              });

      listAlbums.setAdapter(adapter);
      showEmptyText(false);
    } else {
      showEmptyText(true);
    }
  }

  @Override public void goAlbums(int productType) {
    Intent intent = new Intent(this, GalleryActivityNew.class);
    // The chosen type travels under the "product_type" extra, and finish closes this list.
    intent.putExtra("product_type", productType);
    startActivity(intent, true);
    finish();
  }
}
