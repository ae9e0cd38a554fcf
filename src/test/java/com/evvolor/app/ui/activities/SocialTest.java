/*
 * Checks that SocialActivity logs in and out of Facebook and Instagram. The Facebook button
 * switches the current AccessToken on and then off. For Instagram, the test drives the login
 * WebView to the redirect URI with a code. The stub server answers the calls that follow, and the
 * test checks which views are shown and whether credentials are stored, both after login and after
 * logout.
 */
package com.evvolor.app.ui.activities;

import static com.evvolor.app.ui.activities.GalleryInstagramTest.redirect;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.webkit.WebView;

import com.evvolor.app.Waits;
import com.evvolor.app.utils.InstagramUtils;
import com.facebook.AccessToken;
import com.photo.fly.app.R;
import com.photo.fly.stubs.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J19: SocialActivity logs in and out of Facebook and Instagram (code from the login page).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

    /**
     * Clears the Facebook token so a failed test does not leave later tests logged in.
     */
    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void facebookAndInstagramLogInAndOut() throws Exception {
        // Resets the stub server so no state from earlier tests answers the Instagram requests.
        StubServer.start().reset();
        AccessToken.setCurrentAccessToken(null);
        SocialActivity social = Robolectric.buildActivity(SocialActivity.class).setup().get();
        assertFalse(social.isFinishing());

        View facebook = social.findViewById(R.id.authButton);
        // The first tap logs in and sets a token; the second tap on the same button logs out.
        facebook.performClick();
        assertNotNull(AccessToken.getCurrentAccessToken());
        facebook.performClick();
        assertNull(AccessToken.getCurrentAccessToken());

        WebView page = (WebView) social.findViewById(R.id.instagram_login_page);
        View logout = social.findViewById(R.id.instagram_logout);
        // With no Instagram credentials, the login page is shown and the logout button is hidden.
        assertTrue(Waits.until(() -> page.getVisibility() == View.VISIBLE && logout.getVisibility() == View.GONE, 2000));
        // Loads the redirect URI with a code as if the login page had sent it, so the activity
        // takes the code from there.
        redirect(page, social.getString(R.string.instagram_redirect_uri) + "?code=stub-code");
        assertTrue(Waits.until(() -> logout.getVisibility() == View.VISIBLE, 5000));
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(InstagramUtils.getInstance().hasCredentials(social));

        // Logging out removes the credentials and shows the login page again.
        logout.performClick();
        assertTrue(Waits.until(() -> page.getVisibility() == View.VISIBLE && logout.getVisibility() == View.GONE, 2000));
        assertFalse(InstagramUtils.getInstance().hasCredentials(social));
    }
}
