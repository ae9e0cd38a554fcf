/*
 * Robolectric test for the gallery's Instagram tab, run against the stub server's recent media.
 * With no stored token the tab shows a WebView on the authorize URL. redirect hands the
 * WebViewClient the redirect carrying a code, and pickAlbum then expects a single "Photos" album
 * holding the 3 generated images. The test then makes the next media page lack its data array and
 * expects a new gallery to fall back to the login page.
 */
package com.evvolor.app.ui.activities;

import static com.evvolor.app.ui.activities.GalleryDeviceTest.fragmentView;
import static com.evvolor.app.ui.activities.GalleryDeviceTest.pickAlbum;
import static com.evvolor.app.ui.activities.GalleryDeviceTest.writeImages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.evvolor.app.Waits;
import com.evvolor.app.provider.ImagesProvider;
import com.evvolor.app.ui.fragments.AlbumInstagramFragment;
import com.evvolor.app.utils.InstagramUtils;
import com.photo.fly.app.R;
import com.photo.fly.stubs.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.Map;

/**
 * J7: the code in the login page's redirect is exchanged for a token, the recent media become one
 * album, and picking it opens AlbumActivity with its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryInstagramTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void redirectCodeLoadsRecentMediaAsAnAlbum() throws Exception {
        StubServer server = StubServer.start();
        server.reset();
        File media = tmp.newFolder("media");
        writeImages(media, 3);
        server.addInstagramPhotos(media);
        // The stored token is cleared first, so the tab starts on its login page instead of
        // loading media.
        InstagramUtils.getInstance().clearToken(RuntimeEnvironment.getApplication());
        ImagesProvider.getInstance().setDisplayedBucket(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class)
                .putExtra("product_type", 1).putExtra("album_source", 2);
        GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
        WebView page = (WebView) fragmentView(gallery, AlbumInstagramFragment.class).findViewById(R.id.instagram_login_page);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The page's first load is the authorize URL, so the login flow starts inside the WebView.
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://instagram.com/oauth/authorize/"));
        // The URL is the app's own redirect URI with code=stub-code appended, in the form the
        // login page sends back after sign-in.
        redirect(page, gallery.getString(R.string.instagram_redirect_uri) + "?code=stub-code");
        // All recent media are shown as one album named "Photos", with 3 images.
        Intent album = pickAlbum(gallery, AlbumInstagramFragment.class, Collections.singletonMap("Photos", 3), "Photos");

        // The exchanged token has been saved, so the second gallery below starts by loading media
        // instead of showing the login page.
        assertTrue(InstagramUtils.getInstance().hasCredentials(gallery));
        assertEquals(2, album.getIntExtra("album_source", -1));
        AlbumActivity photos = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        assertEquals(3, ((RecyclerView) photos.findViewById(R.id.list_photos)).getAdapter().getItemCount());

        // A page without its data array fails the load, which shows the login page again.
        server.answerNext("/instagram/v1/users/1001/media/recent", 200, "{\"meta\":{\"code\":200}}");
        gallery = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
        View login = fragmentView(gallery, AlbumInstagramFragment.class).findViewById(R.id.instagram_login_page);
        // Waits up to 5 s, because the failing load runs after setup returns.
        assertTrue(Waits.until(() -> login.getVisibility() == View.VISIBLE, 5000));
    }

    /**
     * Hands url to the page's WebViewClient as a WebView on API 24 and later does when the login
     * page redirects.
     */
    static void redirect(WebView page, String url) {
        // A minimal main-frame GET redirect with no gesture and no headers. Only getUrl carries
        // data that the client can use.
        WebResourceRequest request = new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return true;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        };
        // A true result means the client handled the URL itself instead of letting the WebView
        // load it, which is where the code is taken from the redirect.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, request));
    }
}
