/*
 * Shows a fixed no-service screen: it inflates the layout, logs the visit, and gives four of its
 * text views the Roboto Light face loaded from the app's assets.
 */
package com.evvolor.app.ui.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.photo.fly.app.R;

public class NoServiceActivity extends Activity {
  private final String TAG = "NoServiceActivity";

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_no_service);
    Log.d(TAG, "no service");
    // findViewById returns null when an id is missing from the layout, and the setTypeface call
    // below would then throw.
    TextView photosListPaperFinishTextView = (TextView) findViewById(R.id.photosListPaperFinishTextView);
    TextView gallerySelectedGalleryTextView = (TextView) findViewById(R.id.gallerySelectedGalleryTextView);
    TextView priceReductionTextView = (TextView) findViewById(R.id.priceReductionTextView);
    TextView thankYouEmailTextView = (TextView) findViewById(R.id.thankYouEmailTextView);
    // One Typeface is created and shared by all four views, rather than loading the asset once per
    // view.
    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
    photosListPaperFinishTextView.setTypeface(tf);
    gallerySelectedGalleryTextView.setTypeface(tf);
    priceReductionTextView.setTypeface(tf);
    thankYouEmailTextView.setTypeface(tf);
  }
}
