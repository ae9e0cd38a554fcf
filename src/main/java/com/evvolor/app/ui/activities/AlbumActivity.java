/*
 * Photo-selection screen driven by AlbumPresenter. The activity forwards taps on the next button,
 * toolbar home and back to the presenter. The presenter calls back through the AlbumViewActions
 * methods to fill the grid, update the selection bar, show errors or progress, and navigate.
 * onCreate builds the grid, shows the load spinner and then asks the presenter to load. The extras
 * product_type, album_source and prints_pre_order are read from the launching intent and passed on
 * when leaving the screen.
 */
package com.evvolor.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;
import com.evvolor.app.interfaces.views.AlbumViewActions;
import com.evvolor.app.presenters.AlbumPresenter;
import com.evvolor.app.ui.adapters.FacebookPhotoAdapter;
import com.evvolor.app.ui.adapters.GridPhotosAdapter;
import com.evvolor.app.ui.adapters.InstagramPhotoAdapter;
import com.evvolor.app.ui.decors.GridItemOffset;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

import java.util.List;

public class AlbumActivity extends BaseTemplateActivity<AlbumPresenter> implements AlbumViewActions {

    private static final String TAG = AlbumActivity.class.getSimpleName();

    @Bind(R.id.list_photos) RecyclerView tiles;
    @Bind(R.id.text_empty) TextView textEmpty;
    @Bind(R.id.text_subtitle) TextView textSubtitle;
    @Bind(R.id.selected_count) TextView textCount;
    @Bind(R.id.fab) FloatingActionButton next;
    @Bind(R.id.load_progress) View progress;
    @Bind(R.id.bottom_bar) View bottomBar;
    private ProgressDialog dialog;
    /**
     * Replaced in onCreate before any adapter is built. The show*Album methods use it to size each
     * cell.
     */
    int spanCount = 3;

    @Override
    protected AlbumPresenter createPresenter() {
        return new AlbumPresenter(this);
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    @Override
    protected void resetView() {
        // Reattaches this activity as the presenter's view, doing nothing when there is no
        // presenter.
        if (getPresenter() != null) {
            getPresenter().setView(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_album;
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

        firebaseAnalytics.setCurrentScreen(this, "photos selection", null);

        setToolbarTitle(getString(R.string.album_select));
        setToolbarHomeIcon(null);
        textEmpty.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));
        textSubtitle.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));
        textCount.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));
        next.setOnClickListener(v -> {
            if (getPresenter() != null) {
                getPresenter().onBtnNextClick();
            }
        });
        // Must be set before the decoration and layout manager are created, because both take the
        // span count.
        spanCount = DisplayUtils.getAlbumGridSpanCount(this);
        GridItemOffset itemDecoration = new GridItemOffset(getContext(), R.dimen.album_grid_offset, R.dimen.album_grid_offset_all, spanCount);
        tiles.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        tiles.setLayoutManager(gridLayoutManager);


        if (getPresenter() != null) {
            // The spinner stays up until a show*Album call reaches showEmptyText, which hides it.
            progress.setVisibility(View.VISIBLE);
            getPresenter().onViewCreated();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The cart item comes from the menu inflated by the superclass and is hidden on this
        // screen.
        menu.findItem(R.id.action_cart).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (getPresenter() != null) {
                    getPresenter().onBackBtnClick();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * super is not called, so system back does not finish the activity by itself. The presenter
     * decides what happens, for example by calling goBack.
     */
    @Override
    public void onBackPressed() {
        if (getPresenter() != null) {
            getPresenter().onBackBtnClick();
        }
    }

    private void showEmptyText(boolean show) {

        // If the bound views are already null, the NullPointerException is caught and the method
        // returns without changing anything.
        try {
            tiles.setVisibility(show ? View.GONE : View.VISIBLE);
            progress.setVisibility(View.GONE);
            textEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
        } catch (NullPointerException e) {
            return;
        }
    }

    final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void showProgress() {
        // A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
        // The user cannot cancel it.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.uploading_network));
            dialog.setCancelable(false);
            dialog.show();
        }
    }


    @Override
    public void showError(Throwable error) {
        // When the error or its message is null, msg stays empty and matches neither case. Only
        // the messages "OVERLOAD" and "ODD" produce a toast.
        String msg = "";
        if (error != null && error.getMessage() != null) {
            msg = error.getMessage();
        }
        switch (msg) {
            case "OVERLOAD":
                Toast.makeText(this, String.format(getString(R.string.album_error_overload), 80), Toast.LENGTH_SHORT).show();
                break;
            case "ODD":
                Toast.makeText(this, getString(R.string.album_error_odd), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void showProgress(boolean show) {
        if (show) {
            showProgress();
        } else {
            // Dismissal is posted to the UI thread so it can be requested from any thread. Showing
            // is not posted, so showProgress(true) must be called on the UI thread.
            runOnUiThread(this::dismiss);
        }
    }

    @Override
    public void goBack(int productType, int source, String prePaidOrder) {
        // Passes product type, source and pre-order back to the gallery screen, then finishes so
        // this screen leaves the back stack.
        Intent intent = new Intent(this, GalleryActivityNew.class);
        intent.putExtra("product_type", productType);
        intent.putExtra("album_source", source);
        intent.putExtra("prints_pre_order", prePaidOrder);
        startActivity(intent, false);
        finish();
    }

    @Override
    public int getProductType() {
        // Returns 0 when there are no extras or the key is absent, and getSource below follows the
        // same rule.
        return (getIntent().getExtras() != null && getIntent().getExtras().containsKey("product_type")
        ) ? getIntent().getExtras().getInt("product_type") : 0;
    }

    @Override
    public int getSource() {
        return (getIntent().getExtras() != null && getIntent().getExtras().containsKey("album_source")
        ) ? getIntent().getExtras().getInt("album_source") : 0;
    }

    @Override
    public void setSubtitle(String text) {
        if (textSubtitle != null) {
            textSubtitle.setText(text);
        }
    }

    @Override
    public void showDeviceAlbum(List<ImageActions> result) {
        // An empty result shows the empty text but leaves any previous adapter attached to the
        // hidden grid.
        if (result.size() > 0) {
            GridPhotosAdapter adapter = new GridPhotosAdapter(DisplayUtils.getAlbumGridSpanWidth(spanCount, this), result, selected -> {
                if (getPresenter() != null) {
                    getPresenter().onPhotoClick(selected);
                }
            });
            tiles.setAdapter(adapter);
            showEmptyText(false);
        } else {
            showEmptyText(true);
        }
    }

    @Override
    public void showInstagramAlbum(List<ImageActions> instagramImages) {
        if (instagramImages.size() > 0) {
            InstagramPhotoAdapter adapter = new InstagramPhotoAdapter(DisplayUtils.getAlbumGridSpanWidth(spanCount, this), instagramImages, selected -> {
                if (getPresenter() != null) {
                    getPresenter().onPhotoClick(selected);
                }
            });
            tiles.setAdapter(adapter);
            showEmptyText(false);
        } else {
            showEmptyText(true);
        }
    }


    @Override
    public void showFacebookAlbum(AlbumActions object) {
        // getImages is called twice, for the size check and for the adapter, so both calls see the
        // same list only if the album returns the same one.
        if (object.getImages().size() > 0) {

            FacebookPhotoAdapter facebookPhotoAdapter = new FacebookPhotoAdapter(DisplayUtils.getAlbumGridSpanWidth(spanCount, this), object.getImages(), selected -> {
                if (getPresenter() != null) {
                    getPresenter().onPhotoClick(selected);
                }
            });

            tiles.setAdapter(facebookPhotoAdapter);
            showEmptyText(false);
        } else {
            showEmptyText(true);
        }
    }

    @Override
    public void showBottomBar(int selectedCount, int productType) {
        if (bottomBar != null) {
            // The bottom bar is hidden whenever nothing is selected.
            bottomBar.setVisibility(selectedCount == 0 ? View.GONE : View.VISIBLE);
        }

        if (next != null) {
            // Below product type 50, any selection shows the next button. At 50 or above, at least
            // 20 are needed, for example 19 selected keeps it hidden and 20 shows it.
            next.setVisibility(productType < 50 ? (selectedCount != 0 ? View.VISIBLE : View.GONE) : (selectedCount >= 20 ? View.VISIBLE : View.GONE));
        }
        if (textCount != null) {
            // Below product type 50 only the count is formatted in. Otherwise the count and the
            // fixed 20 are formatted in.
            textCount.setText(productType < 50 ?
                    String.format(getString(R.string.count_pattern), selectedCount) :
                    String.format(getString(R.string.count_pattern_album), selectedCount, 20));
        }
    }

    @Override
    public void goReview(String prePaidNumber, int size) {
        // Logs how many photos were chosen before leaving for the review screen.
        Bundle params = new Bundle();
        params.putString("content_type", "images");
        params.putLong("quantity", size);
        firebaseAnalytics.logEvent("photos_selected", params);

        // Posted to the UI thread, where the presenter already reports the stored pre-order.
        runOnUiThread(() -> {
            Intent intent = new Intent(AlbumActivity.this, ReviewImagesActivity.class);
            intent.putExtra("prints_pre_order", prePaidNumber);
            // Tells the review screen which activity to treat as its parent.
            intent.putExtra("parent_activity", GalleryActivityNew.class.getName());
            startActivity(intent, true);
            finish();
        });
    }

    @Override
    public String getPreOrderNumber() {
        // Returns null when there are no extras or no pre-order key.
        return (getIntent().getExtras() != null && getIntent().getExtras().containsKey("prints_pre_order")
        ) ? getIntent().getExtras().getString("prints_pre_order") : null;
    }

}
