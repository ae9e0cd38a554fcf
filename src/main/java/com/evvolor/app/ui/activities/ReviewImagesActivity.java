/*
 * Shows the photos of a pre-order for review and sends every user action to a
 * ReviewImagesPresenter, which answers through the view-action methods below. The presenter reads
 * the pre-order id and parent class name from the launching intent through getPreOrderId and
 * getParentClass. Editing an image opens a crop screen for result with request code 2002. The
 * list's scroll state goes out with that request and is restored when the result arrives, so the
 * list reopens where it was. The product type is only known after showPreOrder runs, and it is
 * forwarded in the album and home navigation intents.
 */
package com.evvolor.app.ui.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.photo.fly.app.R;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.interfaces.views.ReviewImagesViewActions;
import com.evvolor.app.presenters.ReviewImagesPresenter;
import com.evvolor.app.ui.adapters.ReviewAdapter;
import com.evvolor.app.utils.AnalyticUtils;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

public class ReviewImagesActivity extends BaseTemplateActivity<ReviewImagesPresenter> implements ReviewImagesViewActions {
	private final static String TAG = ReviewImagesActivity.class.getSimpleName();
	
	@Bind(R.id.list_photos)
	RecyclerView images;
	@Bind(R.id.text_empty)
	TextView textEmpty;
	@Bind(R.id.fab)
	FloatingActionButton next;
	@Bind(R.id.add_button)
	TextView add;
	@Bind(R.id.load_progress)
	View progress;

	private LinearLayoutManager layoutManager;
	/**
	 * Set by showPreOrder and zero until then, so goAlbums or goHome called earlier forward 0.
	 */
	private int productType;
	
	@Override
	protected ReviewImagesPresenter createPresenter() {
		return new ReviewImagesPresenter(this);
	}

	@Override
	protected String getTagName() {
		return TAG;
	}

	@Override
	protected void resetView() {
		// Points the presenter back at this instance, and does nothing when no presenter exists.
		if (getPresenter() != null)
			getPresenter().setView(this);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_review;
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

		firebaseAnalytics.setCurrentScreen(this, "prints selection review", null);
		
		setToolbarTitle(getString(R.string.album_select));
		setToolbarHomeIcon(null);
		
		textEmpty.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));
		add.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getContext()));

		next.setOnClickListener(v -> {
            if (getPresenter() != null)
                getPresenter().onNextBtnClick();
        });
		add.setOnClickListener(v -> {
            if (getPresenter() != null)
                getPresenter().onAddBtnClick();
        });

		layoutManager = new LinearLayoutManager(getContext());
		images.setLayoutManager(layoutManager);

		// The spinner stays visible until showPreOrder reaches showEmptyText, which hides it in
		// both the empty and non-empty cases.
		if (getPresenter() != null) {
			progress.setVisibility(View.VISIBLE);
			getPresenter().onViewCreated();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The base class fills the menu, and this screen then hides only its cart entry.
        super.onCreateOptionsMenu(menu);

        MenuItem cartItem = menu.findItem(R.id.action_cart);
		cartItem.setVisible(false);

        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			// Toolbar home is consumed here, and the presenter decides where to go.
			case android.R.id.home:
				if (getPresenter() != null)
					getPresenter().onHomeBtnClick();
				result = true;
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the activity is not finished by default, and the presenter
		// chooses, for example, to show the drop dialog.
		if (getPresenter() != null)
			getPresenter().onBackBtnClick();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result without data is ignored entirely, including the scroll-state restore.
		if (data != null) {
			String croppedFileUri;
			Parcelable state;
			int position;
			switch (requestCode) {
				// crop activity
				case 2002:
					// Missing extras fall back to a null state, position 0 and an empty URI.
					state = data.getExtras() != null ? data.getExtras().getParcelable("list_position") : null;
					position = data.getExtras() != null ? data.getExtras().getInt("image_position") : 0;
					croppedFileUri = data.getExtras() != null ? data.getExtras().getString("cropped_file_uri") : "";

					// Scroll state is restored even when the crop was cancelled, but the cropped
					// image is only handed on when the result is RESULT_OK.
					if (layoutManager != null && state != null)
						layoutManager.onRestoreInstanceState(state);
					
					if (resultCode == RESULT_OK && getPresenter() != null)
						getPresenter().addCroppedImage(position, croppedFileUri);

					break;
			}
		}
	}


	private void showEmptyText(boolean show) {
		// Progress is hidden in both branches, and a NullPointerException from views that are
		// already unbound is swallowed so a late call does nothing.
		try {
			images.setVisibility(show ? View.GONE : View.VISIBLE);
			progress.setVisibility(View.GONE);
			textEmpty.setVisibility(show ? View.VISIBLE : View.GONE);
		}
		catch (NullPointerException ignored) {}
	}


	@Override
    public void showError(Throwable error) {
    }

	@Override
	public String getPreOrderId() {
		// Returns null when the launching intent lacks the extra.
		return getIntent().getExtras() != null && getIntent().getExtras().containsKey("prints_pre_order")
				? getIntent().getExtras().getString("prints_pre_order") : null;
	}

	@Override
	public void showPreOrder(final PreOrder preOrder) {
		// Stored for the later navigation intents.
		productType = preOrder.getProductType();
		Bundle bundle = new Bundle();
		bundle.putString("content_type", "images");
		bundle.putLong("quantity", preOrder.getImages().size());
		firebaseAnalytics.logEvent("photos_review_displayed", bundle);

		// With zero images, no adapter is set, so renewAdapter stays a no-op and the empty text is
		// shown instead.
		if (preOrder.getImages().size() > 0) {
			// Item width is 65% of the screen width, e.g. 1080 px gives (int) 702.0 = 702.
			ReviewAdapter adapter = new ReviewAdapter(getContext(), preOrder, (int) (DisplayUtils.getScreenWidth(this) * 0.65), new ReviewAdapter.Listener() {
                @Override
                public void onCountEditClick(int position, int count) {
                    if (getPresenter() != null)
                        getPresenter().onCountEditClick(position, count);
                }

                @Override
                public void onEditClick(int position) {
                    if (getPresenter() != null)
                        getPresenter().onEditClick(position);
                }
            });
			images.setAdapter(adapter);
			showEmptyText(false);
		}
		else
			showEmptyText(true);
	}

	@Override
	public void goBack() {
		// Leaves for product choice and finishes this screen so it is not left in the back stack.
		Intent intent = new Intent(this, ProductChoiceActivity.class);
		startActivity(intent, false);
		finish();
	}

	@Override
    public void goCart(int type, int images) {
		Bundle bundle = new Bundle();
		// The category label is derived from the product type passed in, and quantity is the image
		// count given by the presenter.
		bundle.putString("item_category", AnalyticUtils.getCategoryByType(type));
		bundle.putLong("quantity", images);
		firebaseAnalytics.logEvent("photos_review_add_cart_clicked", bundle);

		Intent intent = new Intent(this, ShoppingCartActivity.class);
		startActivity(intent, true);
		finish();
    }

	@Override
	public void showDropDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
		alertDialogBuilder.setMessage(R.string.abort_review);
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setNegativeButton(R.string.dialog_cancel, null);
		// Cancel only closes the dialog, while abort navigates back through goBack.
		alertDialogBuilder.setPositiveButton(R.string.dialog_abort, (dialog, which) -> goBack());

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void showDeleteDialog(final int position) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
		alertDialogBuilder.setMessage(R.string.delete_image);
		alertDialogBuilder.setCancelable(true);
		// Cancelling still reports to the presenter, with false, so it learns the deletion was
		// declined.
		alertDialogBuilder.setNegativeButton(R.string.dialog_cancel, (dialog, which) -> {
            if (getPresenter() != null)
                getPresenter().proceedDeletion(position, false);
        });
		alertDialogBuilder.setPositiveButton(R.string.dialog_delete, (dialog, which) -> {
            if (getPresenter() != null)
                getPresenter().proceedDeletion(position, true);
        });

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	@Override
	public void renewAdapter() {
		// Redraws every row from the adapter's current data, and does nothing before showPreOrder
		// has set an adapter.
		if (images != null && images.getAdapter() != null)
			images.getAdapter().notifyDataSetChanged();
	}

	@Override
    public void goAlbums(String preOrderId) {
        Intent intent = new Intent(this, GalleryActivityNew.class);
        intent.putExtra("prints_pre_order", preOrderId);
        intent.putExtra("product_type", productType);
        startActivity(intent, false);
        finish();
    }

	@Override
	public void goHome(final String parent, final String preOrderId) {
		// The target is chosen by class name from the parent string, which setClassName resolves
		// within this app's package.
		Intent intent = new Intent();
		intent.putExtra("prints_pre_order", preOrderId);
		intent.putExtra("product_type", productType);
		intent.setClassName(this, parent);
		startActivity(intent, false);
		finish();
	}

	@Override
	public String getParentClass() {
		return getIntent().getExtras() != null && getIntent().getExtras().containsKey("parent_activity")
				? getIntent().getExtras().getString("parent_activity") : null;
	}

	@Override
	public void goCrop(final String preOrderId, int position, String uri, int productType, int printingHeight, int printingWidth) {
		// The position is logged as a long index alongside the edit event.
		Bundle bundle = new Bundle();
		bundle.putString("content_type", "edit clicked");
		bundle.putLong("index", position);
		firebaseAnalytics.logEvent("photos_review_edit_clicked", bundle);

		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("file_uri", uri);
		intent.putExtra("product_type", productType);
		intent.putExtra("printing_height", printingHeight);
		// The width travels under the key printing_weight, so the crop screen must read that key.
		intent.putExtra("printing_weight", printingWidth);
		intent.putExtra("image_position", position);
		if (layoutManager != null) {
			// The saved list state is expected back as list_position in onActivityResult, with
			// image_position naming the item to replace.
			Parcelable state = layoutManager.onSaveInstanceState();
			intent.putExtra("list_position", state);
		}
		// 2002 must match the case handled in onActivityResult.
		startActivityForResult(intent, 2002);
		overridePendingTransition(R.anim.fast_slide_right, R.anim.stay);
	}
}
