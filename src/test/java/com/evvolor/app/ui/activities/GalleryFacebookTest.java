/*
 * Robolectric test for the gallery's Facebook tab, run against the stub server. Two Graph albums
 * are built from folders of generated images, the login button is clicked, and
 * GalleryDeviceTest.pickAlbum checks the album counts and picks City. It then opens a second
 * gallery with an expired token and expects the same albums. Finally it checks that the picked
 * intent opens an AlbumActivity with City's photos.
 */
package com.evvolor.app.ui.activities;

import static com.evvolor.app.ui.activities.GalleryDeviceTest.fragmentView;
import static com.evvolor.app.ui.activities.GalleryDeviceTest.pickAlbum;
import static com.evvolor.app.ui.activities.GalleryDeviceTest.writeImages;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evvolor.app.provider.ImagesProvider;
import com.evvolor.app.ui.fragments.AlbumsFacebookFragment;
import com.facebook.AccessToken;
import com.photo.fly.app.R;
import com.photo.fly.stubs.StubServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * J6: logging in on the gallery's Facebook tab lists the Graph albums, and a picked album opens
 * AlbumActivity showing its photos.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryFacebookTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Clears the static current token after each test, so that no later test starts logged in.
     */
    @After
    public void signOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    @Test
    public void loginListsGraphAlbumsAndPickedAlbumShowsItsPhotos() throws Exception {
        StubServer server = StubServer.start();
        // The stub server is started once and shared, so reset drops the albums and answers that
        // earlier tests registered.
        server.reset();
        File beach = tmp.newFolder("beach");
        File city = tmp.newFolder("city");
        writeImages(beach, 3);
        writeImages(city, 2);
        // The stub serves Beach with 3 photos and City with 2, which matches the map built below.
        server.addFacebookAlbum("Beach", beach);
        server.addFacebookAlbum("City", city);
        // With no current token the tab has to show its login button, which the next assertions
        // expect.
        AccessToken.setCurrentAccessToken(null);
        ImagesProvider.getInstance().setDisplayedBucket(null);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryActivityNew.class)
                .putExtra("product_type", 1).putExtra("album_source", 1);
        GalleryActivityNew gallery = Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get();
        View login = fragmentView(gallery, AlbumsFacebookFragment.class).findViewById(R.id.authButton);
        assertEquals(View.VISIBLE, login.getVisibility());
        login.performClick();
        Map<String, Integer> albums = new HashMap<>();
        albums.put("Beach", 3);
        albums.put("City", 2);
        Intent album = pickAlbum(gallery, AlbumsFacebookFragment.class, albums, "City");
        // A token the Graph refuses (expired) keeps the albums already loaded.
        AccessToken.setCurrentAccessToken(new AccessToken("expired-token"));
        // The same expected map is used, so the second gallery must show both albums with the same
        // counts despite the refused token.
        pickAlbum(Robolectric.buildActivity(GalleryActivityNew.class, intent).setup().get(),
                AlbumsFacebookFragment.class, albums, "City");

        // album is the intent from the first pick; source 1 marks a Facebook album.
        assertEquals(1, album.getIntExtra("album_source", -1));
        AlbumActivity photos = Robolectric.buildActivity(AlbumActivity.class, album).setup().get();
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.list_photos)).getAdapter().getItemCount());
        assertTrue(((TextView) photos.findViewById(R.id.text_subtitle)).getText().toString().contains("City"));
    }
}
