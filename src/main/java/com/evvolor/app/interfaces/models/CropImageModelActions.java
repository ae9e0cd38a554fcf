/*
 * Adds one request for a bitmap from a URI, at high or lower quality.
 */
package com.evvolor.app.interfaces.models;

import android.net.Uri;

public interface CropImageModelActions extends BaseModelActions {
    void requestBitmap(Uri uri, boolean highQuality);
}
