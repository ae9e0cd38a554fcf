/*
 * Lists print sizes in a two-column grid for the user to pick from. onCreate sets up the grid,
 * shows the loading indicator and asks the presenter to load; the presenter answers through
 * showSizes, which either fills the grid or shows the empty text, and a size click is passed back
 * to the presenter. goAlbums logs the choice and opens the gallery for a product type, while back
 * and toolbar home both return to the product choice screen.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.photo.fly.app.R;
import com.evvolor.app.beans.ProductPrice;
import com.evvolor.app.interfaces.views.PrintSelectionViewActions;
import com.evvolor.app.presenters.PrintSelectionPresenter;
import com.evvolor.app.ui.adapters.PriceAdapter;
import com.evvolor.app.ui.decors.GridItemOffset;
import com.evvolor.app.utils.AnalyticUtils;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

import java.util.List;

public class PrintSelectionActivity extends BaseTemplateActivity<PrintSelectionPresenter> implements
    PrintSelectionViewActions {

  @Bind(R.id.list_prints) RecyclerView listPrints;
  @Bind(R.id.text_empty) TextView textEmpty;
  @Bind(R.id.load_progress) View progress;

  private static final String TAG = PrintSelectionActivity.class.getSimpleName();

  @Override protected PrintSelectionPresenter createPresenter() {
    return new PrintSelectionPresenter(this);
  }

  @Override protected String getTagName() {
    return TAG;
  }

  @Override protected void resetView() {
    if (getPresenter() != null) {
      getPresenter().setView(this);
    }
  }

  @Override protected int getLayoutResId() {
    return R.layout.activity_print_selection;
  }

  @Override protected int getCheckedMenuItem() {
    return 0;
  }

  @Override protected boolean isDrawer() {
    return false;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    firebaseAnalytics.setCurrentScreen(this, "prints selection", null);
    setToolbarTitle(getString(R.string.main_card_prints));
    setToolbarHomeIcon(null);

    textEmpty.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));

    // The decoration's span count of 2 must match the grid's 2 columns below, or the offsets would
    // be computed for the wrong columns.
    GridItemOffset itemDecoration =
        new GridItemOffset(getContext(), R.dimen.album_grid_offset, R.dimen.album_grid_offset_all,
            2);
    listPrints.addItemDecoration(itemDecoration);

    GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
    listPrints.setLayoutManager(gridLayoutManager);

    Bundle bundle = new Bundle();
    firebaseAnalytics.logEvent("prints_selection_displayed", bundle);

    // The loading indicator is shown only when a presenter exists to load the sizes; showEmptyText
    // hides it once they arrive.
    if (getPresenter() != null) {
      progress.setVisibility(View.VISIBLE);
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

  @Override public void onBackPressed() {
    goBack();
  }

  /**
   * Leaves for the product choice screen and finishes, without going through the presenter.
   */
  private void goBack() {
    Intent intent = new Intent(this, ProductChoiceActivity.class);
    startActivity(intent, false);
    finish();
  }

  /**
   * Shows either the grid or the empty text, never both, and hides the loading indicator in both
   * cases.
   */
  private void showEmptyText(boolean show) {
    try {
      listPrints.setVisibility(show? View.GONE : View.VISIBLE);
      progress.setVisibility(View.GONE);
      textEmpty.setVisibility(show? View.VISIBLE : View.GONE);
    }catch (NullPointerException e){}
  }

  /**
   * An empty list shows the empty text and sets no adapter; item width is computed for 2 spans,
   * matching the grid's columns.
   */
  @Override public void showSizes(List<ProductPrice> sizes) {
    if(sizes.size() > 0){
      PriceAdapter adapter =
          new PriceAdapter(getContext(), DisplayUtils.getGridSpanWidth(2, this), sizes,
              selected -> {
                if (getPresenter() != null) {
                  getPresenter().onSizeClick(selected);
                }
              });

      listPrints.setAdapter(adapter);
      showEmptyText(false);
    } else{
      showEmptyText(true);
    }
  }

  @Override public void goAlbums(int productType) {
    Bundle bundle = new Bundle();
    // The event name and content type are both derived from the product type before the gallery
    // opens with it.
    bundle.putString("content_type", AnalyticUtils.getMetricsByType(productType));
    firebaseAnalytics.logEvent(AnalyticUtils.getEventsByType(productType), bundle);

    Intent intent = new Intent(this, GalleryActivityNew.class);
    intent.putExtra("product_type", productType);
    startActivity(intent, true);
    finish();
  }
}
