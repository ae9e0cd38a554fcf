/*
 * Shows the screen that follows an upload, with no drawer and with the cart menu item hidden, and
 * reports its display and the rate-us tap to Firebase Analytics. A tap on the bottom bar goes to
 * the presenter's onRateUsClick. goAppPlayMarketPage, part of the view interface, logs the click
 * and calls the inherited rateApp. The toolbar home button and the system back button both leave
 * through goBack, which opens the product choice screen and finishes this one, so back navigation
 * never returns here.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.views.DoneViewActions;
import com.evvolor.app.presenters.DonePresenter;
import com.evvolor.app.utils.FontUtils;

public class DoneActivity extends BaseTemplateActivity<DonePresenter> implements DoneViewActions
{

	/**
	 * Returned by getTagName as this class's simple name.
	 */
	private final String TAG = DoneActivity.class.getSimpleName();

	@Bind(R.id.click_store)
	LinearLayout bottomBar;

	@Override
	protected DonePresenter createPresenter()
	{
		return new DonePresenter(this);
	}

	@Override
	protected String getTagName()
	{
		return TAG;
	}

	@Override
	protected void resetView()
	{
		if (getPresenter() != null)
		{
			getPresenter().setView(this);
		}
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_done;
	}

	@Override
	protected boolean isDrawer()
	{
		// False, so no drawer is set up for this screen and onBackPressed does not need a drawer
		// branch.
		return false;
	}

	@Override
	protected int getCheckedMenuItem()
	{
		// Resource ids are never 0, so no drawer menu item is marked as checked.
		return 0;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu)
	{
		// The superclass call must run first so the cart item exists in the menu before it is
		// hidden; returning true keeps the menu displayed.
		super.onCreateOptionsMenu(menu);
		MenuItem item = menu.findItem(R.id.action_cart);
		item.setVisible(false);
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Records the analytics screen name before the rest of the setup runs.
		firebaseAnalytics.setCurrentScreen(this, "post upload", null);

		setToolbarTitle(getString(R.string.done_toolbar_title));
		// The close icon takes the place of the home icon, and a tap on it arrives at
		// onOptionsItemSelected as android.R.id.home.
		setToolbarHomeIcon(R.drawable.btn_close);

		setFonts();
		bottomBar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				processOnRateUsClick();
			}
		});
		// The display event is logged with an empty parameter bundle, unlike the rate-us event,
		// which carries content_type.
		Bundle bundle = new Bundle();
		firebaseAnalytics.logEvent("post_upload_displayed",bundle);
		if (getPresenter() != null)
		{
			getPresenter().onViewCreated();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean isHandled;
		switch (item.getItemId())
		{
			// The toolbar close button leaves the screen the same way as the system back button.
			case android.R.id.home:
			{
				goBack();
				isHandled = true;
				break;
			}
			default:
			{
				isHandled = super.onOptionsItemSelected(item);
				break;
			}
		}
		return isHandled;
	}

	@Override
	public void onBackPressed()
	{
		goBack();
	}

	/**
	 * go to Product choice activity
	 */
	private void goBack()
	{
		final Intent productChoiceIntent = new Intent(DoneActivity.this, ProductChoiceActivity.class);
		startActivity(productChoiceIntent, false);
		// Finishing removes this screen from the back stack, so back from product choice does not
		// return here.
		finish();
	}

	private void processOnRateUsClick()
	{
		if (getPresenter() != null)
		{
			getPresenter().onRateUsClick();
		}
	}

	private void setFonts()
	{
		// The same arrow drawable is placed at the end of the shipping text and at the start of
		// the submit text.
		Drawable arrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_checkout);
		((TextView) findViewById(R.id.text_shipping)).setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		((TextView) findViewById(R.id.text_shipping)).setCompoundDrawablesWithIntrinsicBounds(null, null, arrow, null);
		((TextView) findViewById(R.id.text_payment)).setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		((TextView) findViewById(R.id.text_submit)).setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		((TextView) findViewById(R.id.text_submit)).setCompoundDrawablesWithIntrinsicBounds(arrow, null, null, null);
		((TextView) findViewById(R.id.done_bottom_text)).setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		((TextView) findViewById(R.id.done_general_text_first_part)).setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		((TextView) findViewById(R.id.done_general_text_second_part)).setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
	}

	@Override
	public void showError(final Throwable error)
	{
	}


	@Override
	public void goAppPlayMarketPage()
	{
		Bundle bundle = new Bundle();
		// This parameter tags the event with the kind of content the user tapped.
		bundle.putString("content_type", "rate us");
		firebaseAnalytics.logEvent("post_upload_rateus_clicked",bundle);
		rateApp();
	}
}
