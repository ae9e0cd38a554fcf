/*
 * Works out pixel sizes for album grids, product cards and banners from the current screen width
 * and dimension resources. Each span-count method divides the usable width by one cell's size. The
 * matching span-width method splits that width by a chosen span count and takes off the same
 * margins. getScreenWidth feeds every width-based result.
 */
package com.evvolor.app.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;

import com.photo.fly.app.R;

public class DisplayUtils {
    public static float dpToPx(int dp) {
        // Uses the system-wide display density, not the activity's. For example, 8 dp at density
        // 2.0 gives 16 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int getGridSpanCount(Activity activity) {
        // The cast applies to the width before the division, so this is integer division that
        // rounds down. Example: width 1080, outer offset 16, thumbnail 300, cell offset 8 gives
        // (1080 - 32) / (300 + 16) = 1048 / 316 = 3 columns.
        return (int)(getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.album_grid_offset_all) * 2) /
                (activity.getResources().getDimensionPixelSize(R.dimen.album_thumbnail_size_default) +
                activity.getResources().getDimensionPixelSize(R.dimen.album_grid_offset) * 2);
    }

    public static int getAlbumGridSpanCount(Activity activity) {
        // Same formula as getGridSpanCount, but with the inner-album offsets and the photo
        // thumbnail size.
        return (int)(getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.album_inner_grid_offset_all) * 2) /
                (activity.getResources().getDimensionPixelSize(R.dimen.photos_thumbnail_size_default) +
                        activity.getResources().getDimensionPixelSize(R.dimen.album_inner_grid_offset) * 2);
    }

    /**
     * Reads the default display's metrics into a fresh DisplayMetrics and returns its width in
     * pixels as a float.
     */
    public static float getScreenWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics.widthPixels;
    }

    public static int getGridSpanWidth(int spanCount, Activity activity) {
        // Divides the usable width by spanCount in floating point, then takes off both cell
        // offsets and both card offsets. With the numbers above and 3 spans: 1048 / 3 - 16 - 2 ×
        // card offset. A spanCount of zero gives float infinity, which the cast turns into
        // Integer.MAX_VALUE instead of an exception.
        return (int)((getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.album_grid_offset_all) * 2) / spanCount -
                activity.getResources().getDimensionPixelSize(R.dimen.album_grid_offset) * 2 -
                activity.getResources().getDimensionPixelSize(R.dimen.album_grid_offset_card) * 2);
    }

    public static int getAlbumsTypeWidth(Activity activity) {
        return (int)(getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.album_grid_offset_all) * 2);
    }

    public static int getAlbumGridSpanWidth(int spanCount, Activity activity) {
        // Like getGridSpanWidth, but with the inner offsets and no card offset.
        return (int)((getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.album_inner_grid_offset_all) * 2) / spanCount -
                activity.getResources().getDimensionPixelSize(R.dimen.album_inner_grid_offset) * 2);
    }

    public static int getCardProductHeight(Activity activity) {
        // Half the width left after both horizontal margins. For example, (1080 - 32) / 2 = 524.
        return (int)(getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 2) / 2;
    }

    public static int getRotateBannerHeight(FragmentActivity activity) {
        // Height is the width divided by 2.81. For example, 1080 / 2.81 ≈ 384.3, which the cast
        // truncates to 384.
        return (int)(getScreenWidth(activity) / 2.81f);
    }
}
