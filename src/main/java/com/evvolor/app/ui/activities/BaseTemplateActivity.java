/*
 * Supplies the shared screen skeleton for activities: onCreate inflates the subclass layout, binds
 * views, styles the toolbar, optionally wires a navigation drawer, subscribes to cart events and
 * then obtains a presenter through a StateMaintainer. Lifecycle callbacks are forwarded to that
 * presenter, and the presenter answers cart count requests through showCount, which drives a badge
 * on the cart menu item. Drawer selections are only recorded in menuAction and carried out in
 * startMenuAction once the drawer has finished closing. Subclasses supply layout, presenter, tag,
 * drawer flag and checked menu item through the abstract methods.
 */
package com.evvolor.app.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.photo.fly.app.R;
import com.evvolor.app.bus.RxBus;
import com.evvolor.app.bus.events.CartEvent;
import com.evvolor.app.common.StateMaintainer;
import com.evvolor.app.interfaces.views.BaseViewActions;
import com.evvolor.app.presenters.BasePresenter;
import com.evvolor.app.ui.CustomTypefaceSpan;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;
import com.evvolor.app.utils.Properties;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * T is the presenter type; the single presenter may be null when restore failed or after
 * onDestroy, so every forward to it checks first.
 */
@SuppressWarnings("ResourceType")
public abstract class BaseTemplateActivity<T extends BasePresenter> extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, BaseViewActions {

    /**
     * Bound in onCreate with optional lookups; any of these views is null when the layout lacks
     * it, which is why each use checks for null.
     */
    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    @Bind(R.id.my_coordinator)
    CoordinatorLayout coordinator;

    @Bind(R.id.nav_view)
    NavigationView navigationView;

    @Bind(R.id.drawer_layout)
    DrawerLayout drawer;

    /**
     * Set only when a toolbar exists; the toolbar helpers do nothing while it is null.
     */
    protected ActionBar actionBar;

    /**
     * Created on the first restore call and keyed by getTagName() plus "_retainer".
     */
    private StateMaintainer stateMaintainer;

    /**
     * Holds the event-bus subscriptions; cleared in onDestroy.
     */
    private CompositeSubscription compositeSubscription;

    private T presenter;

    protected Properties properties;

    /**
     * Id of the drawer item that stands for this screen; startMenuAction uses it to avoid
     * reopening the current screen.
     */
    protected int checkedId;

    // Drawer action chosen by the user, started once the drawer has closed
    private int menuAction;

    protected FirebaseAnalytics firebaseAnalytics;

    private ActionBarDrawerToggle toggle;

    /**
     * Cart badge; null until onCreateOptionsMenu runs, so showCount drops calls made before then.
     */
    private TextView notifyCount;

    protected abstract int getLayoutResId();

    /**
     * Called instead of creating a presenter when restore finds one already stored under this tag,
     * so the view can be refreshed from it.
     */
    protected abstract void resetView();

    /**
     * Called from restore only when no stored presenter is found; the result is stored for later
     * instances.
     */
    protected abstract T createPresenter();

    protected abstract boolean isDrawer();

    /**
     * Read in onCreate and again in onRestart to mark this screen's drawer item as checked.
     */
    protected abstract int getCheckedMenuItem();

    protected abstract String getTagName();

    protected T getPresenter() {
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Any RuntimeException during setup, such as a failed view cast, ends the activity instead
        // of propagating.
        try{
            super.onCreate(savedInstanceState);
            setContentView(getLayoutResId());
            ButterKnife.bind(this);
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                actionBar = getSupportActionBar();
                // Expects the toolbar's first child to be its title TextView; the title gets a
                // light font, the toolbar colour, 20sp size and horizontal scrolling.
                TextView title = (TextView) toolbar.getChildAt(0);
                title.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
                title.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.toolbar_text));
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                FontUtils.setHorizontalScroll(title);
            }
            // The drawer toggle is attached to the toolbar, so without a toolbar no drawer is set
            // up even when isDrawer is true.
            if (toolbar != null && isDrawer()) {
                setNavigationDrawer(toolbar, getCheckedMenuItem());
            }
            properties = AbstractMainApplication.getInstance().properties;
            compositeSubscription = new CompositeSubscription();
            // Subscribing happens before restore, so a cart event arriving this early finds a null
            // presenter, which updateCounter tolerates.
            subscribeOnEvents();
            restore();
        } catch (RuntimeException e) {
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
        // Logs a content view named after the concrete subclass on every start.
        Answers.getInstance().logContentView(new ContentViewEvent()
                .putContentName(getClass().getSimpleName()));
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning true from onNavigationItemSelected lets the tapped item become checked, so
        // coming back re-marks this screen's own item.
        checkedId = getCheckedMenuItem();
        if (navigationView != null) {
            navigationView.setCheckedItem(checkedId);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter cleans up first and is then dropped so later callbacks cannot reach it.
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        // Null when onCreate threw before creating it.
        if (compositeSubscription != null) {
            // Unsubscribes every bus subscription so cart events stop calling into this destroyed
            // activity.
            compositeSubscription.clear();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Every subclass gets the cart item; its action view holds the badge and a clickable area.
        getMenuInflater().inflate(R.menu.menu_cart, menu);
        final MenuItem cart = menu.findItem(R.id.action_cart);
        final View count = MenuItemCompat.getActionView(cart);
        notifyCount = ButterKnife.findById(count, R.id.notify_count);
        notifyCount.setTypeface(FontUtils.getTypeface("fonts/Roboto-Medium.ttf", getApplicationContext()));
        RelativeLayout click = ButterKnife.findById(count, R.id.menu_click);
        // Elevation exists only from Lollipop on; the click area (5dp) sits above the badge (4dp).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notifyCount.setElevation(DisplayUtils.dpToPx(4));
            click.setElevation(DisplayUtils.dpToPx(5));
        }
        click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cart clicks are handled by the presenter and ignored when there is none.
                if (presenter != null) {
                    presenter.onCartClick();
                }
            }
        });
        click.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A long press shows the cart item's title as a short toast placed near the
                // button.
                final int[] screenPos = new int[2];
                final Rect displayFrame = new Rect();
                count.getLocationOnScreen(screenPos);
                count.getWindowVisibleDisplayFrame(displayFrame);
                final Context context = count.getContext();
                final int width = count.getWidth();
                final int height = count.getHeight();
                // midy is the button's vertical centre on screen and referenceX its horizontal
                // centre, e.g. a left edge at 1000 with width 80 gives referenceX 1040.
                final int midy = screenPos[1] + height / 2;
                int referenceX = screenPos[0] + width / 2;
                // In LTR the centre is turned into a distance from the right edge: with a screen
                // width of 1080, 1040 becomes 40, used as the x offset for END gravity.
                if (ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_LTR) {
                    final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                    referenceX = screenWidth - referenceX; // mirror
                }
                final Toast cheatSheet = Toast.makeText(context, cart.getTitle(), Toast.LENGTH_SHORT);
                // A button whose centre lies within the visible frame height puts the toast along
                // the top, otherwise along the bottom centre.
                if (midy < displayFrame.height()) {
                    // Show along the top; follow action buttons
                    cheatSheet.setGravity(Gravity.TOP | GravityCompat.END, referenceX, height);
                } else {
                    // Show along the bottom center
                    cheatSheet.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
                }
                cheatSheet.show();
                return true;
            }
        });
        // Asks for a fresh count now that the badge view exists.
        updateCounter();
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Refreshes the count each time the menu is about to be shown.
        updateCounter();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean value;
        switch (item.getItemId()) {
            // The home/up button acts as back.
            case android.R.id.home:
                onBackPressed();
                value = true;
                break;
            default:
                value =  super.onOptionsItemSelected(item);
        }
        return value;
    }

    /**
     * forward slides the new screen in with fast_slide_right, otherwise with fast_slide_left; the
     * current screen uses stay.
     */
    public void startActivity(Intent intent, boolean forward) {
        startActivity(intent);
        if (forward) {
            overridePendingTransition(R.anim.fast_slide_right, R.anim.stay);
        } else {
            overridePendingTransition(R.anim.fast_slide_left, R.anim.stay);
        }
    }

    protected CompositeSubscription getCompositeSubscription() {
        return compositeSubscription;
    }

    /**
     * Each CartEvent from the bus triggers updateCounter; subclasses overriding this must call
     * super to keep the cart badge updating.
     */
    protected void subscribeOnEvents() {
        getCompositeSubscription().add(RxBus.getInstance().register(CartEvent.class, new Action1<CartEvent>() {
            @Override
            public void call(CartEvent cartEvent) {
                updateCounter();
            }
        }));
    }

    /**
     * Only asks the presenter; the badge changes when the presenter calls showCount back.
     */
    private void updateCounter() {
        if (getPresenter() != null) {
            getPresenter().needUpdateCount();
        }
    }

    /**
     * Caps the badge at two characters: counts below 10 show as they are, larger ones as "9+",
     * e.g. 3 gives "3" and 12 gives "9+"; showCount passes only positive counts.
     */
    @NonNull
    private String getCounterString(Integer count) {
        String tab = "+";
        if (count < 10) {
            tab = String.valueOf(count);
        } else {
            tab = 9 + tab;
        }
        return tab;
    }

    protected void setToolbarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Makes the title view fill the toolbar width and centre its text, with the same first-child
     * assumption as onCreate.
     */
    protected void setCenterToolbarTitle(String title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        if (toolbar != null) {
            TextView titleView = (TextView) toolbar.getChildAt(0);
            titleView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    /**
     * A null resId keeps the default up indicator.
     */
    protected void setToolbarHomeIcon(Integer resId) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (resId != null) {
                actionBar.setHomeAsUpIndicator(resId);
            }
        }
    }

    protected void hideHomeButton() {
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    /**
     * Works only after setNavigationDrawer has created the toggle; it replaces the hamburger with
     * a drawable tinted in toolbar_text whose click opens or closes the start drawer.
     */
    protected void changeDrawerIcon(Integer resId) {
        if (toggle != null) {
            toggle.setDrawerIndicatorEnabled(false);
            Drawable drawable = ContextCompat.getDrawable(getContext(), resId);
            drawable.setColorFilter(ContextCompat.getColor(this, R.color.toolbar_text), PorterDuff.Mode.MULTIPLY);
            toggle.setHomeAsUpIndicator(drawable);
            toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (drawer != null) {
                        if (drawer.isDrawerVisible(GravityCompat.START)) {
                            drawer.closeDrawer(GravityCompat.START);
                        } else {
                            drawer.openDrawer(GravityCompat.START);
                        }
                    }
                }
            });
        }
    }

    /**
     * On first entry a presenter is created and stored under the key "BasePresenter"; later
     * entries reuse the stored one and call resetView, or create a new one if the store returns
     * null. Any exception, including from createPresenter, finishes the activity.
     */
    protected void restore() {
        if (stateMaintainer == null) {
            stateMaintainer = new StateMaintainer(getFragmentManager(), getTagName() + "_retainer");
        }
        try {
            if (stateMaintainer.firstTimeIn()) {
                initialize();
            } else {
                reinitialize();
            }
        } catch (Exception e) {
            finish();
        }
    }

    private void initialize() throws InstantiationException, IllegalAccessException {
        presenter = createPresenter();
        stateMaintainer.put(BasePresenter.class.getSimpleName(), presenter);
    }

    @SuppressWarnings("unchecked")
    private void reinitialize() throws InstantiationException, IllegalAccessException {
        presenter = (T) stateMaintainer.get(BasePresenter.class.getSimpleName());
        if (presenter == null) {
            initialize();
        } else {
            resetView();
        }
    }

    /**
     * checked is kept in checkedId for startMenuAction.
     */
    private void setNavigationDrawer(Toolbar toolbar, int checked) {
        checkedId = checked;
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close) {
            // After the drawer closes, the status bar is made opaque again in primary_dark and the
            // pending menu action runs, so navigation starts only after the close has ended.
            @Override
            public void onDrawerClosed(View view) {
                Window window = BaseTemplateActivity.this.getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(BaseTemplateActivity.this.getApplicationContext(), R.color.primary_dark));
                }
                startMenuAction();
            }

            // While sliding, the status bar turns translucent; onDrawerClosed reverses this.
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                Window window = BaseTemplateActivity.this.getWindow();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
            }
        };
        if (drawer != null) {
            drawer.addDrawerListener(toggle);
        }
        // syncState sets the indicator to match whether the drawer is currently open or closed.
        toggle.syncState();

        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            navigationView.setCheckedItem(checked);
            // The header is inflated here, and its name and text get the light font.
            View headerLayout = navigationView.inflateHeaderView(R.layout.nav_header);
            TextView name = ButterKnife.findById(headerLayout, R.id.customer_name);
            TextView text = ButterKnife.findById(headerLayout, R.id.app_text);
            name.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));
            text.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));

            // A missing or blank first name leaves the header text from the layout.
            SharedPreferences settings = getSharedPreferences("prefFile", Context.MODE_PRIVATE);
            String customer = settings.getString("userFirstName", "").trim();
            if (!TextUtils.isEmpty(customer)) {
                name.setText(String.format(getString(R.string.drawer_customer_template), customer));
            }

            // Only these five items get the light font; any other menu item keeps the default.
            MenuItem item1 = navigationView.getMenu().findItem(R.id.nav_home);
            MenuItem item2 = navigationView.getMenu().findItem(R.id.nav_currency);
            MenuItem item3 = navigationView.getMenu().findItem(R.id.nav_contact);
            MenuItem item4 = navigationView.getMenu().findItem(R.id.nav_share);
            MenuItem item5 = navigationView.getMenu().findItem(R.id.nav_social);
            applyFontToMenuItem(item1, item2, item3, item4, item5);
        }
    }

    private void applyFontToMenuItem(MenuItem... mi) {
        for (MenuItem item : mi) {
            // The typeface is loaded from assets once per item, and the span covers the whole
            // title.
            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
            SpannableString mNewTitle = new SpannableString(item.getTitle());
            mNewTitle.setSpan(new CustomTypefaceSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            item.setTitle(mNewTitle);
        }
    }

    /**
     * Consumes menuAction: each case resets it to 0 first, so a later close does nothing unless a
     * new item is picked. Screen items open their activity with a fade and finish this one, but
     * are skipped when this screen already is that item; contact and rate always run, and 0 does
     * nothing.
     */
    private void startMenuAction() {
        switch (menuAction) {
            case 1:
                menuAction = 0;
                if (checkedId != R.id.nav_home) {
                    Intent intent = new Intent(this, ProductChoiceActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
                    finish();
                }
                break;
            case 2:
                menuAction = 0;
                if (checkedId != R.id.nav_currency) {
                    Intent intent = new Intent(this, CurrencySettingsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
                    finish();
                }
                break;
            case 3:
                menuAction = 0;
                contactUsViaEmail();
                break;
            case 4:
                menuAction = 0;
                rateApp();
                break;
            case 5:
                menuAction = 0;
                if (checkedId != R.id.nav_social) {
                    Intent intent = new Intent(this, SocialActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Tries the store app first and falls back to the web page when no activity handles the market
     * URI.
     */
    protected void rateApp() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.photo.fly.app&hl=en")));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.photo.fly.app&hl=en")));
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap; only OK dismisses it.
     */
    public void showCountryError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        builder.setMessage(R.string.errorSizeMessage).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Subject and body are URI-encoded so spaces and symbols survive in the mailto query;
     * ACTION_SENDTO offers only apps that handle mailto.
     */
    private void contactUsViaEmail() {
        String uriText = String.format("mailto:%s?subject=%s&body=%s", getString(R.string.support_email),
                Uri.encode(getString(R.string.email_subject)),
                Uri.encode(getString(R.string.email_body)));

        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse(uriText));

        startActivity(Intent.createChooser(sendIntent, "Select an email client"));
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Opens the cart with a fade and finishes this screen, so back does not return here.
     */
    @Override
    public void goShoppingCart() {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
        finish();
    }

    @Override
    public void showCount(final int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (notifyCount != null) {
                    if (count > 0) {
                        notifyCount.setText(getCounterString(count));
                        notifyCount.setVisibility(View.VISIBLE);
                    } else {
                        notifyCount.setText("");
                        notifyCount.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Only records the action as a code from 1 to 5; closing the drawers then leads to
     * onDrawerClosed and startMenuAction. An unknown id leaves menuAction unchanged, and returning
     * true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.nav_home:
                menuAction = 1;
                break;
            case R.id.nav_currency:
                menuAction = 2;
                break;
            case R.id.nav_social:
                menuAction = 5;
                break;
            case R.id.nav_contact:
                menuAction = 3;
                break;
            case R.id.nav_share:
                menuAction = 4;
                break;
        }
        if (drawer != null) {
            drawer.closeDrawers();
        }
        return true;
    }
}
