package com.evvolor.app.beans;

import android.net.Uri;

import java.io.File;

/**
 * A photo kept on the device that may have an edited (transformed) copy.
 */
public interface DbPhoto {

    String getDeviceFileName();

    File getTransformedFile();

    /**
     * The transformed copy when it exists, else the original file.
     */
    Uri getUriRespectTransformation();
}
