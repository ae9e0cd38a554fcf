/*
 * Handles the Instagram token exchange and pages through the user's recent media into
 * ImagesProvider's Instagram album. requestToken posts an authorization code and stores the token
 * and user id in the "prefFile" preferences. getCursorUrl, hasCredentials and clearToken read or
 * remove those two values. loadImages starts from the stored credentials and clears the album;
 * loadingLoop then fetches one page, adds its images and moves url on to the next page. loadImages
 * calls itself again from the OkHttp callback until there is no next page, an error, or 20 pages.
 * url and counter live on the single shared instance, so only one load should run at a time.
 */
package com.evvolor.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.photo.fly.app.R;
import com.evvolor.app.beans.json.InstagramJson;
import com.evvolor.app.beans.json.InstagramJsonAccessToken;
import com.evvolor.app.provider.ImagesProvider;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class InstagramUtils {

    public interface TokenCallback {
        void onTokenSaved(boolean saved);
    }

    interface LoopCallback {
        void onSuccess();

        void onError();
    }

    public interface LoadCallback {
        void onInstagramAlbumsLoaded(boolean loaded);
    }

    private Gson gson = new Gson();
    private InstagramApiConnector instagramApi = new InstagramApiConnector();
    private final OkHttpClient client = new OkHttpClient();
    private static InstagramUtils instance;
    /**
     * The next page to fetch. It is null when no load is running, and every outcome of loadImages
     * sets it back to null.
     */
    private String url;
    /**
     * Number of pages fetched in the current load; it is reset to 0 when the load ends.
     */
    private int counter;

    private InstagramUtils() {}

    /**
     * Creates the single instance on first use.
     */
    public static InstagramUtils getInstance() {
        if (instance == null) {
            instance = new InstagramUtils();
        }
        return instance;
    }

    /**
     * Swaps the sign-in code for a token using the app's client id, secret and redirect URI. The
     * callback runs on an OkHttp worker thread.
     */
    public void requestToken(final Context context, String code, final TokenCallback callback) {
        RequestBody formBody = new FormBody.Builder()
                .add("client_id", context.getString(R.string.instagram_client_id))
                .add("client_secret", context.getString(R.string.instagram_client_secret))
                .add("grant_type", "authorization_code")
                .add("redirect_uri", context.getString(R.string.instagram_redirect_uri))
                .add("code", code)
                .build();
        Request request = new Request.Builder()
                .url(AppProperties.INSTAGRAM_API_URL + "/oauth/access_token")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MMMMM", "Exception during token request: " + e);
                callback.onTokenSaved(false);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("MMMMM", "Bad response code: " + response);
                    response.close();
                    callback.onTokenSaved(false);
                } else {
                    try {
                        String responseJson = response.body().string();
                        InstagramJsonAccessToken instagramJsonAccessToken = gson.fromJson(responseJson, InstagramJsonAccessToken.class);
                        String accessToken = instagramJsonAccessToken.accessToken;
                        // A reply without the user object throws NullPointerException here. The
                        // catch below turns that into false.
                        String userId = instagramJsonAccessToken.user.id;
                        SharedPreferences settings = context.getSharedPreferences("prefFile", Context.MODE_PRIVATE);
                        settings.edit().putString("instagramAccessToken", accessToken).apply();
                        settings.edit().putString("instagramUserId", userId).apply();
                        callback.onTokenSaved(true);
                    } catch (Exception e) {
                        Log.e("MMMMM", "Exception during processing response: " + e);
                        callback.onTokenSaved(false);
                    }
                }
            }
        });
    }

    public void loadImages(final Context ctx, final LoadCallback callback) {
        // the access token is masked so it never reaches the log
        Log.d("MMMMM", "" + (url == null ? null : url.replaceAll("access_token=[^&]*", "access_token=<hidden>")));
        // A null url, or one outside the users path, starts a new load from the first page and
        // empties the album first. A next_url from a page that stays under this path keeps the
        // images gathered so far.
        if (url == null || !url.startsWith(AppProperties.INSTAGRAM_API_URL + "/v1/users/")) {
            url = getCursorUrl(ctx);
            ImagesProvider.getInstance().instagramAlbum.getImages().clear();
        }
        loadingLoop(new LoopCallback() {
            @Override
            public void onError() {
                // Clears the shared state so the next call starts again from the first page.
                url = null;
                counter = 0;
                callback.onInstagramAlbumsLoaded(false);
            }

            @Override
            public void onSuccess() {
                if (url == null) {
                    url = null;
                    counter = 0;
                    callback.onInstagramAlbumsLoaded(true);
                } else if (counter < 20) {
                    loadImages(ctx, callback);
                } else {
                    url = null;
                    counter = 0;
                    callback.onInstagramAlbumsLoaded(true);
                }
            }
        });
    }

    /**
     * Needs url to be non-null. Parse or mapping errors, including null pointers from missing
     * fields, go to onError. Images added by earlier pages stay in the album.
     */
    private void loadingLoop(final LoopCallback cb) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MMMMM", "Exception during photos load: " + e);
                cb.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e("MMMMM", "Bad response code: " + response.code());
                    response.close();
                    cb.onError();
                } else {
                    try {
                        String responseJson = response.body().string();
                        InstagramJson instagramJson = instagramApi.parse(responseJson);
                        ImagesProvider.getInstance().instagramAlbum.getImages().addAll(
                                instagramApi.getInstagramImagesFromJson(instagramJson, ImagesProvider.getInstance().instagramAlbum)
                        );
                        // A missing pagination block or empty next_url ends the paging by setting
                        // url to null.
                        if (instagramJson.pagination != null && !TextUtils.isEmpty(instagramJson.pagination.next_url)) {
                            url = instagramJson.pagination.next_url;
                        } else {
                            url = null;
                        }
                        counter++;
                        cb.onSuccess();
                    } catch (Exception e) {
                        Log.e("MMMMM", "Exception during photos load: " + e);
                        cb.onError();
                    }
                }
            }
        });
    }

    /**
     * Missing credentials turn into empty strings in the URL, so callers can check hasCredentials
     * first.
     */
    private String getCursorUrl(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("prefFile", Context.MODE_PRIVATE);
        String accessToken = settings.getString("instagramAccessToken", "");
        String userId = settings.getString("instagramUserId", "");
        return AppProperties.INSTAGRAM_API_URL + "/v1/users/" + userId + "/media/recent?access_token=" + accessToken + "&count=20";
    }

    /**
     * True only when both the token and the user id are stored and not empty.
     */
    public boolean hasCredentials(Context context) {
        SharedPreferences settings = context.getSharedPreferences("prefFile", Context.MODE_PRIVATE);
        String accessToken = settings.getString("instagramAccessToken", "");
        String userId = settings.getString("instagramUserId", "");
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(userId);
    }

    public void clearToken(Context context) {
        SharedPreferences settings = context.getSharedPreferences("prefFile", Context.MODE_PRIVATE);
        settings.edit().remove("instagramAccessToken").apply();
        settings.edit().remove("instagramUserId").apply();
    }
}
