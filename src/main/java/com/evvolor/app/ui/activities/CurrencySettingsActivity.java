/*
 * Shows a drawer screen where the user picks a currency: an automatic option labelled with the
 * application's current currency code, and four fixed currencies. The activity only renders and
 * forwards. Each change of check in the radio group goes to the presenter through onRadioChecked
 * with the checked view id, and the presenter sets the selection back through setCheckedCurrency
 * with an index from 0 to 4. Because onCreate attaches the listener before calling onViewCreated,
 * an initial selection that changes the checked button also reaches the presenter through
 * onRadioChecked.
 */
package com.evvolor.app.ui.activities;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.AppCompatRadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.views.CurrencySettingsViewActions;
import com.evvolor.app.presenters.CurrencySettingsPresenter;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.FontUtils;

public class CurrencySettingsActivity extends BaseTemplateActivity<CurrencySettingsPresenter> implements CurrencySettingsViewActions
{
	/**
	 * Returned by getTagName, so the base activity receives this class's simple name.
	 */
	private final String TAG = CurrencySettingsActivity.class.getSimpleName();

	@Bind(R.id.currency_title)
	TextView             title;
	@Bind(R.id.default_currency)
	AppCompatRadioButton defaultCurrency;
	@Bind(R.id.usd_currency)
	AppCompatRadioButton usdCurrency;
	@Bind(R.id.gbr_currency)
	AppCompatRadioButton gbrCurrency;
	@Bind(R.id.euro_currency)
	AppCompatRadioButton euroCurrency;
	@Bind(R.id.aud_currency)
	AppCompatRadioButton audCurrency;
	@Bind(R.id.group_currency)
	RadioGroup           group;

	@Override
	protected CurrencySettingsPresenter createPresenter()
	{
		return new CurrencySettingsPresenter(this);
	}

	@Override
	protected String getTagName()
	{
		return TAG;
	}

	/**
	 * Reattaches this activity as the presenter's view, and is skipped when there is no presenter.
	 */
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
		return R.layout.activity_currency_settings;
	}

	@Override
	protected boolean isDrawer()
	{
		// True, so the base template sets up the navigation drawer and onBackPressed takes the
		// drawer branch.
		return true;
	}

	@Override
	protected int getCheckedMenuItem()
	{
		// Marks the currency entry as the checked item in the drawer menu.
		return R.id.nav_currency;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setToolbarTitle(getString(R.string.activity_currency));
		changeDrawerIcon(R.drawable.ic_arrow_back_white_24dp);

		title.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		defaultCurrency.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		usdCurrency.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		gbrCurrency.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		euroCurrency.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
		audCurrency.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));

		// The automatic option's label comes from a format string filled with the currency code
		// that AbstractMainApplication reports at the time this screen is created.
		defaultCurrency.setText(String.format(getString(R.string.activity_currency_auto), AbstractMainApplication.getCurrencyCode()));

		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@SuppressWarnings("ConstantConditions")
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId)
			{
				if (getPresenter() != null)
				{
					// checkedId is the view id of the checked button, not the 0 to 4 index that
					// setCheckedCurrency takes; the presenter receives the raw id.
					getPresenter().onRadioChecked(checkedId);
				}
			}
		});
		if (getPresenter() != null)
		{
			getPresenter().onViewCreated();
		}
	}

	@Override
	public void onBackPressed()
	{
		// With the drawer open, back only closes it, and a later back press finishes the screen;
		// with the drawer closed or not set up, back finishes at once.
		if (isDrawer() && drawer != null)
		{
			if (drawer.isDrawerOpen(GravityCompat.START))
			{
				drawer.closeDrawer(GravityCompat.START);
			}
			else
			{
				finish();
			}
		}
		else
		{
			finish();
		}
	}

	@Override
	public void showError(final Throwable error)
	{
	}

	/**
	 * depend on this value select radio button
	 * if 0 - Check Auto, if 1 - Check $ (USD), if 2 - Check £ (GBR), if 3 - Check € (Euro), if 4 - Check $ (AUS)
	 *
	 * @param checkedCurrency - currency
	 */
	@Override
	public void setCheckedCurrency(final int checkedCurrency)
	{
		// Any value outside 0 to 4 leaves the selection unchanged. For example, 2 checks
		// gbrCurrency, and the radio group then unchecks whichever button was checked before. The
		// null checks skip buttons that unbind has already cleared.
		switch (checkedCurrency)
		{
			case 0:
				if (defaultCurrency != null)
				{
					defaultCurrency.setChecked(true);
				}
				break;
			case 1:
				if (usdCurrency != null)
				{
					usdCurrency.setChecked(true);
				}
				break;
			case 2:
				if (gbrCurrency != null)
				{
					gbrCurrency.setChecked(true);
				}
				break;
			case 3:
				if (euroCurrency != null)
				{
					euroCurrency.setChecked(true);
				}
				break;
			case 4:
				if (audCurrency != null)
				{
					audCurrency.setChecked(true);
				}
				break;
			default:
				break;
		}
	}
}
