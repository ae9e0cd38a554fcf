/*
 * Shows a user's Facebook albums in a grid, or a Facebook login button when no access token
 * exists. A current token, or a successful login through the button, makes the fragment ask the
 * host activity to load albums through FragmentEventsListener. The host then calls
 * facebookAlbumsLoaded, which fills the grid or shows the empty text. Login results reach the
 * button's callback only because onActivityResult forwards them to the CallbackManager created in
 * setAuthButton.
 */
package com.evvolor.app.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.photo.fly.app.R;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.provider.ImagesProvider;
import com.evvolor.app.ui.adapters.FacebookAlbumAdapter;
import com.evvolor.app.ui.decors.GridItemOffset;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unused")
public class AlbumsFacebookFragment extends Fragment {

    @Bind(R.id.album_list)
    RecyclerView albums;
    @Bind(R.id.text_empty)
    TextView textEmpty;
    @Bind(R.id.load_progress)
    View progress;
    @Bind(R.id.authButton)
    LoginButton authButton;

    int spanCount = 2;
    /**
     * Created only in setAuthButton; while null, onActivityResult forwards nothing.
     */
    private CallbackManager callbackManager;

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
        GridItemOffset itemDecoration = new GridItemOffset(getContext(), R.dimen.album_grid_offset,
                R.dimen.album_grid_offset_all, spanCount);
        albums.addItemDecoration(itemDecoration);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        albums.setLayoutManager(gridLayoutManager);

        // An existing token skips the login button; with no listener attached the progress stays
        // hidden and nothing is requested.
        if (AccessToken.getCurrentAccessToken() != null) {
            if (fragmentEventsListener != null) {
                progress.setVisibility(View.VISIBLE);
                fragmentEventsListener.loadFbAlbums();
            }
        } else {
            setAuthButton();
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
        fragmentEventsListener = null;
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding is what delivers the login outcome to the FacebookCallback registered on
        // authButton.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setAuthButton() {
        albums.setVisibility(View.GONE);
        progress.setVisibility(View.GONE);
        textEmpty.setVisibility(View.GONE);
        callbackManager = CallbackManager.Factory.create();
        authButton.setVisibility(View.VISIBLE);
        // Ties the login flow to this fragment so its activity result arrives in this fragment's
        // onActivityResult.
        authButton.setFragment(this);
        // Requests only the user_photos read permission, which album loading depends on.
        authButton.setReadPermissions(Collections.singletonList("user_photos"));
        authButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // On success the button is hidden and loading starts, but only while a listener is
                // attached.
                if (fragmentEventsListener != null) {
                    authButton.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    fragmentEventsListener.loadFbAlbums();
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error both report to the host and leave the login button visible for
                // another try.
                if (fragmentEventsListener != null) fragmentEventsListener.showFbError();
            }

            @Override
            public void onError(FacebookException exception) {
                if (fragmentEventsListener != null) fragmentEventsListener.showFbError();
            }
        });

    }

    public void facebookAlbumsLoaded(List<AlbumActions> albumsList) {
        if (isAdded()) {
            // The list's size chooses grid or empty text, while the adapter itself is built from
            // the provider's Facebook album list.
            if (albumsList.size() > 0) {
                final FacebookAlbumAdapter adapter = new FacebookAlbumAdapter(DisplayUtils.getGridSpanWidth(spanCount, getActivity()),
                        ImagesProvider.getInstance().getFacebookAlbums(),
                        selectedAlbum -> {
                            if (fragmentEventsListener != null) {
                                fragmentEventsListener.onFacebookAlbumClick(selectedAlbum);
                            }
                        });
                albums.setAdapter(adapter);

                showEmptyText(false);
            } else {
                showEmptyText(true);
            }
        }
    }

    private void showEmptyText(boolean b) {
        // A NullPointerException from any of these calls is swallowed, so later visibility changes
        // in the block are skipped.
        try {
            albums.setVisibility(b ? View.GONE : View.VISIBLE);
            progress.setVisibility(View.GONE);
            authButton.setVisibility(View.GONE);
            textEmpty.setVisibility(b ? View.VISIBLE : View.GONE);
        } catch (NullPointerException ignored) {

        }
    }


    public interface FragmentEventsListener {
        void loadFbAlbums();

        void showFbError();

        void onFacebookAlbumClick(AlbumActions selectedAlbum);
    }
}
