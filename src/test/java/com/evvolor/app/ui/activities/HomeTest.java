/*
 * Robolectric tests for the home screen, plus helpers that the other activity tests reuse. launch
 * runs the launcher and returns the intent it starts; open builds any screen, pauses briefly, and
 * checks that it stayed open; next and drawer read the intent that a click or a drawer item
 * starts. The tests cover the banner and the two product cards, the cart badge driven by PreOrder
 * rows in the default Realm, and each drawer item.
 */
package com.evvolor.app.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.TextView;

import com.evvolor.app.Waits;
import com.evvolor.app.beans.PreOrder;
import com.photo.fly.app.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.realm.Realm;

/**
 * J2: the home screen reached from the launcher: banner, the two products, the cart badge and the
 * drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Runs the launcher, which stores the current region's prices, and returns the Home intent.
     */
    static Intent launch() throws Exception {
        Activity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // A one-element array, because the lambda cannot assign a local variable; the assignment
        // inside the condition keeps the first intent seen.
        Intent[] next = new Intent[1];
        // Polls for up to 10 s, since the launcher starts Home only after its work is done.
        assertTrue(Waits.until(() -> (next[0] = shadowOf(main).getNextStartedActivity()) != null, 10000));
        assertEquals(ProductChoiceActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The condition is always false, so this always times out: it is a 200 ms pause that lets
        // posted work run, and its result is ignored.
        Waits.until(() -> false, 200);
        // Catches screens that finish themselves straight after setup.
        assertFalse(activity.isFinishing());
        return activity;
    }

    static String next(Activity activity) {
        // Throws NullPointerException if no activity was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Picks a drawer item the way a tap does: the action runs once the drawer has closed.
     */
    static Intent drawer(Activity activity, int item) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Passing false turns off the animation, so opening and closing take effect at once and
        // the drawer's close handling runs before the intent is read.
        drawer.openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        drawer.closeDrawer(GravityCompat.START, false);
        // Returns null when the item starts nothing, as nav_home does on the home screen.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void bannerAndProducts() throws Exception {
        Intent intent = launch();
        ProductChoiceActivity home = open(ProductChoiceActivity.class, intent);
        ViewPager pager = home.findViewById(R.id.main_viewpager);
        // The banner has one page, whose message is rotate_1.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(home.getString(R.string.rotate_1), ((TextView) pager.findViewById(R.id.message)).getText().toString());
        // The dots throw unless they are bound to the pager.
        ((CirclePageIndicator) home.findViewById(R.id.indicator)).setCurrentItem(0);

        home.findViewById(R.id.card_prints).performClick();
        assertEquals(PrintSelectionActivity.class.getName(), next(home));
        // Opening prints finishes home, so the next check needs a fresh home instance.
        assertTrue(home.isFinishing());

        home = open(ProductChoiceActivity.class, intent);
        home.findViewById(R.id.card_albums).performClick();
        assertEquals(AlbumTypesActivity.class.getName(), next(home));
    }

    @Test
    public void cartBadgeCountsPreOrdersAndOpensCart() throws Exception {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Existing PreOrder rows are deleted first, so the badge counts exactly the two rows
        // created here, with keys "a" and "b".
        realm.where(PreOrder.class).findAll().deleteAllFromRealm();
        realm.createObject(PreOrder.class, "a");
        realm.createObject(PreOrder.class, "b");
        realm.commitTransaction();
        try {
            ProductChoiceActivity home = open(ProductChoiceActivity.class, launch());
            TextView badge = home.findViewById(R.id.notify_count);
            // The badge is polled, up to 5 s, until it reads "2", because it is filled in after
            // the screen opens.
            assertTrue(Waits.until(() -> "2".equals(badge.getText().toString()), 5000));
            home.findViewById(R.id.menu_click).performClick();
            assertEquals(ShoppingCartActivity.class.getName(), next(home));
        } finally {
            realm.beginTransaction();
            realm.where(PreOrder.class).findAll().deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        }
    }

    @Test
    public void drawerItems() throws Exception {
        Intent intent = launch();
        ProductChoiceActivity home = open(ProductChoiceActivity.class, intent);
        Intent mail = drawer(home, R.id.nav_contact);
        // Contact support is wrapped in a chooser; the inner SENDTO intent is a mailto to the
        // support address with a subject.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertTrue(send.getDataString().startsWith("mailto:" + home.getString(R.string.support_email) + "?subject="));
        assertEquals("market://details?id=com.photo.fly.app&hl=en", drawer(home, R.id.nav_share).getDataString());
        // On the home screen nav_home starts nothing and leaves home open, while nav_currency
        // starts the settings screen and finishes home.
        assertEquals(null, drawer(home, R.id.nav_home));
        assertFalse(home.isFinishing());
        assertEquals(CurrencySettingsActivity.class.getName(), drawer(home, R.id.nav_currency).getComponent().getClassName());
        assertTrue(home.isFinishing());

        // A fresh home is needed because the previous one finished on the currency item.
        home = open(ProductChoiceActivity.class, intent);
        assertEquals(SocialActivity.class.getName(), drawer(home, R.id.nav_social).getComponent().getClassName());

        CurrencySettingsActivity currency = open(CurrencySettingsActivity.class, null);
        // The settings screen has the same drawer, and its home item opens ProductChoiceActivity.
        assertEquals(ProductChoiceActivity.class.getName(), drawer(currency, R.id.nav_home).getComponent().getClassName());
    }
}
