/*
 * Shows a user's Instagram albums in a grid, or an Instagram login page when no credentials are
 * stored. The login WebView watches each navigation for the configured redirect URI, takes the
 * "code" query parameter from it and passes it to the host activity through
 * FragmentEventsListener. The host then reports back through instagramTokenSaved and
 * instagramAlbumsLoaded, which either load photos, fill the grid or reopen the login page. Only
 * one of the four views (login page, progress, grid, empty text) is made visible at a time by
 * reloadInstagramPage, loadPhotos and showEmptyText.
 */
package com.evvolor.app.ui.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.provider.ImagesProvider;
import com.evvolor.app.ui.adapters.InstagramAlbumAdapter;
import com.evvolor.app.ui.decors.GridItemOffset;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;
import com.evvolor.app.utils.InstagramUtils;

public class AlbumInstagramFragment extends Fragment {

    @Bind(R.id.album_list)
    RecyclerView albums;
    @Bind(R.id.text_empty)
    TextView textEmpty;
    @Bind(R.id.load_progress)
    View progress;
    @Bind(R.id.instagram_login_page)
    WebView instagramLoginPage;

    /**
     * Starts at 2 but is replaced in onViewCreated by a count based on the display. The later
     * adapter cell width uses that same value, so decoration, layout manager and cells share one
     * column count.
     */
    int spanCount = 2;

    /**
     * Set only when the host context implements the interface, otherwise null; every use checks
     * for null first, so without it nothing is loaded and no code is passed on.
     */
    private FragmentEventsListener fragmentEventsListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_albums_grid, container, false);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        spanCount = DisplayUtils.getGridSpanCount(getActivity());

        textEmpty.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getContext()));
        // The decoration gives extra top padding only to the first spanCount positions. With
        // spanCount 3, items 0 to 2 get the extra top padding and item 3 starts the second row.
        GridItemOffset itemDecoration = new GridItemOffset(getContext(), R.dimen.album_grid_offset,
                R.dimen.album_grid_offset_all, spanCount);
        albums.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        albums.setLayoutManager(gridLayoutManager);

        instagramLoginPage.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL that begins with the configured redirect URI ends the login flow here
                // instead of being loaded.
                if (url.startsWith(instagramLoginPage.getContext().getString(R.string.instagram_redirect_uri))) {
                    final Uri uri = Uri.parse(url);
                    final String code = uri.getQueryParameter("code");
                    if (!TextUtils.isEmpty(code)) {
                        // With no listener attached, the received code is dropped and the login
                        // page stays visible.
                        if (fragmentEventsListener != null) {
                            instagramLoginPage.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            fragmentEventsListener.onCodeGot(code);
                        }
                    } else {
                        // A redirect with a missing or empty code reopens the login page from
                        // scratch.
                        reloadInstagramPage();
                    }
                } else {
                    // Other URLs are loaded into the same WebView, and returning true stops the
                    // system from opening them elsewhere.
                    view.loadUrl(url);
                }
                return true;
            }

            // On API 24 and above the system calls this overload, which applies the same redirect
            // handling to the request's Uri.
            @TargetApi(android.os.Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                Uri uri = request.getUrl();
                if (uri.toString().startsWith(instagramLoginPage.getContext().getString(R.string.instagram_redirect_uri))) {
                    final String code = uri.getQueryParameter("code");
                    if (!TextUtils.isEmpty(code)) {
                        if (fragmentEventsListener != null) {
                            instagramLoginPage.setVisibility(View.GONE);
                            progress.setVisibility(View.VISIBLE);
                            fragmentEventsListener.onCodeGot(code);
                        }
                    } else {
                        reloadInstagramPage();
                    }
                } else {
                    view.loadUrl(uri.toString());
                }
                return true;
            }
        });

        // Stored credentials skip the login page and go straight to loading albums.
        if (InstagramUtils.getInstance().hasCredentials(getContext())) {
            loadPhotos();
        } else {
            reloadInstagramPage();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FragmentEventsListener) {
            fragmentEventsListener = (FragmentEventsListener) context;
        }
    }

    @Override
    public void onDetach() {
        // Cleared before super so that replies arriving after detach find no listener and do
        // nothing.
        fragmentEventsListener = null;
        super.onDetach();
    }

    private void reloadInstagramPage() {
        instagramLoginPage.setVisibility(View.VISIBLE);
        albums.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        textEmpty.setVisibility(View.GONE);
        // Cookies are removed so that an earlier Instagram session cannot sign the user in again
        // without showing the login form.
        final CookieManager cookieManager = CookieManager.getInstance();

        // removeAllCookies with a null callback exists from Lollipop on; older devices use the
        // older method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }

        // Asks Instagram for an authorization code; after login it redirects to the redirect URI
        // with a code parameter, which shouldOverrideUrlLoading picks up.
        instagramLoginPage.loadUrl("https://instagram.com/oauth/authorize/?client_id="
                + getContext().getString(R.string.instagram_client_id)
                + "&response_type=code&redirect_uri="
                + getContext().getString(R.string.instagram_redirect_uri));
    }

    @SuppressWarnings("unused")
    public void instagramTokenSaved(boolean success) {
        // Replies that arrive while the fragment is not added are ignored, since getContext and
        // the views may not be usable then.
        if (isAdded()) {
            if (success) {
                loadPhotos();
            } else {
                reloadInstagramPage();
            }
        }
    }

    @SuppressWarnings("unused")
    public void instagramAlbumsLoaded(boolean success) {
        if (isAdded()) {
            if (success) {
                // Only the first album's image count decides between the grid and the empty text,
                // but the adapter receives the full album list.
                final AlbumActions store = ImagesProvider.getInstance().getInstagramAlbums().get(0);
                if (store.getImages().size() > 0) {
                    // The cell width comes from the span count and the activity's display, so each
                    // cell fits one column.
                    InstagramAlbumAdapter adapter = new InstagramAlbumAdapter(DisplayUtils.getGridSpanWidth(spanCount, getActivity()),
                            ImagesProvider.getInstance().getInstagramAlbums(),
                            selectedAlbum -> {
                                if (fragmentEventsListener != null) {
                                    fragmentEventsListener.onInstagramAlbumClick(selectedAlbum);
                                }
                            });
                    albums.setAdapter(adapter);
                    showEmptyText(false);
                } else {
                    showEmptyText(true);
                }
            } else {
                reloadInstagramPage();
            }
        }
    }

    private void showEmptyText(boolean b) {
        // A NullPointerException from any of these calls is swallowed, leaving the remaining views
        // unchanged.
        try {
            albums.setVisibility(b ? View.GONE : View.VISIBLE);
            progress.setVisibility(View.GONE);
            instagramLoginPage.setVisibility(View.GONE);
            textEmpty.setVisibility(b ? View.VISIBLE : View.GONE);
        } catch (NullPointerException ignored) {

        }
    }

    private void loadPhotos() {
        // Without a listener this method changes no view and requests nothing.
        if (fragmentEventsListener != null) {
            progress.setVisibility(View.VISIBLE);
            instagramLoginPage.setVisibility(View.GONE);
            albums.setVisibility(View.GONE);
            textEmpty.setVisibility(View.GONE);
            fragmentEventsListener.loadInstagramAlbums();
        }
    }


    public interface FragmentEventsListener {
        void loadInstagramAlbums();

        void onCodeGot(String code);

        void onInstagramAlbumClick(AlbumActions selectedAlbum);
    }
}
