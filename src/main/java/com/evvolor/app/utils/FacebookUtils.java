/*
 * Fetches the signed-in user's Facebook albums from the Graph API and turns the JSON reply into
 * album and image objects kept in ImagesProvider. The constructor builds the request URL through
 * resetUrl. getMoreFbAlbums requests that URL with OkHttp, parses the reply with Gson, converts it
 * through getFacebookAlbumsFromJson and getFacebookImage, and passes the provider's list to the
 * callback. nextUrl is only assigned in resetUrl, so repeated calls fetch the same URL until
 * resetUrl runs again.
 */
package com.evvolor.app.utils;

import android.util.Log;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.evvolor.app.beans.NetworkImage;
import com.evvolor.app.beans.NewFacebookAlbum;
import com.evvolor.app.beans.json.NewFacebookJsonAlbum;
import com.evvolor.app.beans.json.NewFacebookJsonAlbums;
import com.evvolor.app.beans.json.NewFacebookJsonImage;
import com.evvolor.app.beans.json.NewFacebookJsonPhoto;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;
import com.evvolor.app.provider.ImagesProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class FacebookUtils {
    public static interface FacebookUtilsCallback {
        void onAlbumsLoaded(List<AlbumActions> albums);
    }

    /**
     * Graph request URL built by resetUrl. It includes the access token when one existed at build
     * time.
     */
    private String nextUrl;
    private OkHttpClient okHttp;

    public FacebookUtils() {
        // Reads the current access token now. If no one is signed in yet, the URL has no token
        // until resetUrl is called again.
        resetUrl();
        okHttp = new OkHttpClient();
    }

    /**
     * Writes the text in 100-character pieces under a verbose tag. For example, 250 characters
     * give pieces 0–100, 100–200 and 200–250. A length of exactly 200 adds a final empty piece.
     */
    private void showLog(String veryLongString) {
        int maxLogSize = 100;
        for (int i = 0; i <= veryLongString.length() / maxLogSize; i++) {
            int start = i * maxLogSize;
            int end = (i + 1) * maxLogSize;
            end = end > veryLongString.length() ? veryLongString.length() : end;
            Log.v("testFacebookUtils", veryLongString.substring(start, end));
        }
    }

    /**
     * On success the provider's albums are replaced, not appended to; on a failure or an error
     * reply they are kept. Either way the callback gets them, on an OkHttp worker thread.
     */
    public void getMoreFbAlbums(final FacebookUtilsCallback callback) {
        final Request request = new Request.Builder().url(nextUrl).build();
        okHttp.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onAlbumsLoaded(ImagesProvider.getInstance().getFacebookAlbums());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read to a string before the status check, so error replies are
                // logged too. The body can only be read once.
                String jsonFbResponse = response.body().string();
                showLog(jsonFbResponse);
                if (response.isSuccessful()) {
                    // If Gson yields null, getFacebookAlbumsFromJson returns an empty list, and
                    // that empty list replaces the stored albums.
                    NewFacebookJsonAlbums fromJson = new Gson().fromJson(jsonFbResponse, NewFacebookJsonAlbums.class);
                    ImagesProvider.getInstance().setFacebookAlbums(getFacebookAlbumsFromJson(fromJson));
                }
                callback.onAlbumsLoaded(ImagesProvider.getInstance().getFacebookAlbums());
            }
        });
    }

    /**
     * Keeps only albums that have at least one photo and a cover photo id. Photos whose id is not
     * a number are logged and dropped, but the rest of their album is kept. A null or empty reply
     * gives an empty list.
     */
    private List<AlbumActions> getFacebookAlbumsFromJson(NewFacebookJsonAlbums jsonAlbums) {
        List<AlbumActions> albums = new ArrayList<>();
        if (jsonAlbums != null && jsonAlbums.data != null && jsonAlbums.data.length != 0) {
            for (NewFacebookJsonAlbum album : jsonAlbums.data) {
                if ((album.photos == null) || (album.photos.data == null) || (album.photos.data.length <= 0)) {
                    continue;
                }
                if ((album.cover_photo == null) || (album.cover_photo.id == null)) {
                    continue;
                }
                NewFacebookAlbum facebookAlbum = new NewFacebookAlbum(album.name, album.cover_photo.id);
                List<ImageActions> images = new ArrayList<>();
                if (album.photos == null || album.photos.data == null || album.photos.data.length == 0 ) {
                    continue;
                }

                for (NewFacebookJsonPhoto jsonPhoto : album.photos.data) {
                    try {
                        NetworkImage facebookImage = getFacebookImage(facebookAlbum, jsonPhoto);
                        images.add(facebookImage);
                    } catch (NumberFormatException e) {
                        Log.e("testFacebookUtils", "Incorrect photo id: " + jsonPhoto.id);
                    }
                }

                facebookAlbum.setImages(images);
                albums.add(facebookAlbum);
            }
        }

        return albums;
    }

    /**
     * Parses the photo id as a long; a non-numeric id throws NumberFormatException, which the
     * caller catches. The full-size URL comes from the tallest image version. jsonPhoto.source is
     * passed as the second URL. With no image versions the full-size URL stays null.
     */
    private static NetworkImage getFacebookImage(NewFacebookAlbum facebookAlbum, NewFacebookJsonPhoto jsonPhoto) {
        long photoId = Long.valueOf(jsonPhoto.id);
        String fullSizeImageUrl = null;

        NewFacebookJsonImage[] imageUrls = jsonPhoto.images;

        if (imageUrls.length > 0) {
            // Sorts the photo's own array in place, tallest first. For example, heights 720, 1080
            // and 480 put 1080 at index 0.
            Arrays.sort(imageUrls, (l, r) -> r.height - l.height);
            fullSizeImageUrl = imageUrls[0].source;
        }

        return new NetworkImage(photoId, facebookAlbum.getDisplayName(), fullSizeImageUrl, jsonPhoto.source, facebookAlbum);
    }

    /**
     * Builds the Graph URL for "/me/albums" with form-encoded parameters. The fields parameter
     * asks for each album's name, up to 1000 photos with id, source and image versions, and the
     * cover photo's creation time and id.
     */
    public void resetUrl() {
        String url = AppProperties.FACEBOOK_GRAPH_URL + "/me/albums?";
        List<NameValuePair> params = new LinkedList<NameValuePair>();
        params.add(new BasicNameValuePair("fields", "name,photos.limit(1000){id,source,images},cover_photo{created_time,id}"));

        if(AccessToken.getCurrentAccessToken() != null) {
            params.add(new BasicNameValuePair("access_token", AccessToken.getCurrentAccessToken().getToken()));
        }

        String paramString = URLEncodedUtils.format(params, "utf-8");
        url += paramString;
        nextUrl = url;
    }
}
