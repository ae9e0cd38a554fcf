package com.evvolor.app.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.photo.fly.app.R;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.ui.adapters.GridAlbumAdapter;
import com.evvolor.app.ui.decors.GridItemOffset;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;

import java.util.List;

/**
 * Grid of the device's photo albums. Loading and album clicks are left to the host activity.
 */
public class AlbumsGridFragment extends Fragment {

    @Bind(R.id.album_list)
    RecyclerView albums;
    @Bind(R.id.text_empty)
    TextView textEmpty;
    @Bind(R.id.load_progress)
    View progress;

    int spanCount = 2;

    private static final int REQUEST_READ_STORAGE = 1;
    /**
     * The permission that reads the media store's images: its own since Android 13.
     */
    private static final String READ_IMAGES = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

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

        // If no listener is attached, nothing is shown or requested. The media store is read only
        // with the storage permission; without it the permission is asked for first.
        if (fragmentEventsListener != null) {
            progress.setVisibility(View.VISIBLE);
            if (ContextCompat.checkSelfPermission(getContext(), READ_IMAGES) == PackageManager.PERMISSION_GRANTED) {
                fragmentEventsListener.loadDeviceAlbums();
            } else {
                requestPermissions(new String[]{READ_IMAGES}, REQUEST_READ_STORAGE);
            }
        }
    }

    /**
     * Loads the albums once the storage permission is granted; a refusal leaves the empty text.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_STORAGE && fragmentEventsListener != null) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                fragmentEventsListener.loadDeviceAlbums();
            } else {
                showEmptyText(true);
            }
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

    public void deviceAlbumsLoaded(List<AlbumActions> albumsList) {
        if (isAdded()) {
            if (albumsList.size() > 0) {
                final GridAlbumAdapter adapter = new GridAlbumAdapter(DisplayUtils.getGridSpanWidth(spanCount, getActivity()),
                        albumsList,
                        selectedAlbum -> {
                            if (fragmentEventsListener != null) {
                                fragmentEventsListener.onDeviceAlbumClick(selectedAlbum);
                            }
                        });
                albums.setAdapter(adapter);

                showEmptyText(false);
            } else {
                showEmptyText(true);
            }
        }
    }

    /**
     * When b is true the empty text is shown, and when it is false the grid is shown; the progress
     * bar is hidden either way. A NullPointerException from cleared fields is swallowed.
     */
    private void showEmptyText(boolean b) {
        try {
            albums.setVisibility(b ? View.GONE : View.VISIBLE);
            progress.setVisibility(View.GONE);
            textEmpty.setVisibility(b ? View.VISIBLE : View.GONE);
        } catch (NullPointerException ignored) {

        }
    }

    public interface FragmentEventsListener {
        void loadDeviceAlbums();

        void onDeviceAlbumClick(AlbumActions selectedAlbum);
    }
}
