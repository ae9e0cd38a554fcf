/*
 * Shows the order submission screen while photos upload: four circles pulse in a staggered loop,
 * and a status line, a preview of the current photo and an error panel with a retry button are
 * swapped in and out. The presenter drives the screen through the SubmitOrderViewActions
 * callbacks, such as changeUploadingState, displayErrorScreenState, startService, showPreview,
 * goStart and goDone. Each callback posts its view work with runOnUiThread, so it may be called
 * from any thread. Bound views are null checked before use so that late callbacks do nothing once
 * the views are released. onCreate wires the retry button, fonts and animations before telling the
 * presenter the view exists.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.crashlytics.android.Crashlytics;
import com.photo.fly.app.R;
import com.evvolor.app.beans.DbImage;
import com.evvolor.app.interfaces.views.SubmitOrderViewActions;
import com.evvolor.app.presenters.SubmitOrderPresenter;
import com.evvolor.app.ui.RotatedImageView;
import com.evvolor.app.utils.DisplayUtils;
import com.evvolor.app.utils.FontUtils;
import com.evvolor.app.utils.ImageUtils;
import com.evvolor.app.utils.UploadPhotosService;
import com.squareup.picasso.Picasso;

public class SubmitOrderActivity extends BaseTemplateActivity<SubmitOrderPresenter> implements SubmitOrderViewActions {
    private static final String TAG = SubmitOrderActivity.class.getSimpleName();

    @Bind(R.id.submit_order_animation_circle_1) ImageView animCircle1;
    @Bind(R.id.submit_order_animation_circle_2) ImageView animCircle2;
    @Bind(R.id.submit_order_animation_circle_3) ImageView animCircle3;
    @Bind(R.id.submit_order_animation_circle_4) ImageView animCircle4;
    @Bind(R.id.submit_order_header_info) TextView headerInfo;
    @Bind(R.id.submit_order_uploading_label) TextView uploadingLabel;
    @Bind(R.id.submit_order_uploading_state) TextView uploadingState;
    @Bind(R.id.submit_order_something_wrong) TextView somethingWrong;
    @Bind(R.id.retry_button_text) TextView textRetry;
    @Bind(R.id.pay_button) View btnRetry;
    @Bind(R.id.bottom_bar) View bottomBar;
    @Bind(R.id.submit_order_icon_fail) ImageView iconFail;
    @Bind(R.id.submit_order_animation_container) View animationContainer;
    @Bind(R.id.submit_order_uploading_container) View uploadingContainer;
    @Bind(R.id.submit_order_photofly_image) ImageView photoflyImageBox;
    @Bind(R.id.submit_order_photos_image) RotatedImageView currentImage;
    @Bind(R.id.submit_order_photos_image_back) ImageView currentImageBackground;

    @Override
    protected SubmitOrderPresenter createPresenter() {
        return new SubmitOrderPresenter(this);
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    @Override
    protected void resetView() {
        if (getPresenter() != null) {
            // Points the existing presenter at this instance so later callbacks reach the live
            // activity and its bound views.
            getPresenter().setView(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_submit_order;
    }

    @Override
    protected int getCheckedMenuItem() {
        return 0;
    }

    @Override
    protected boolean isDrawer() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bound views are used right after this call, so they must already be bound when
        // super.onCreate returns, or the listener and font setup throw.
        super.onCreate(savedInstanceState);

        hideHomeButton();

        setCenterToolbarTitle(getString(R.string.submiting_order));

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry clicks are dropped when there is no presenter. Otherwise the presenter
                // decides what resuming means.
                if (getPresenter() != null) {
                    Crashlytics.log(Log.INFO, TAG, "Resume upload clicked.");
                    Crashlytics.log(Log.DEBUG, TAG, "Resume upload clicked, calling the UploadPhotosService");
                    getPresenter().onRetryClick();
                }
            }
        });

        customizeTypeFont();

        startAnimations();

        // The presenter is told last, after listener, fonts and animations are in place, so any
        // state callback it triggers finds a fully prepared screen.
        if (getPresenter() != null) {
            getPresenter().onViewCreated();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Relies on the menu built by the base class containing action_cart, because findItem
        // would give null otherwise. The cart is hidden on this screen.
        menu.findItem(R.id.action_cart).setVisible(false);
        return true;
    }

    /**
     * Leaving this screen is only possible through goStart or goDone, which both finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        // It's empty for nothing to happen on back press
    }

    /**
     * The delays of 0, 300, 600 and 900 ms offset the four circles so their pulses run as a wave
     * rather than in unison.
     */
    private void startAnimations() {
        setAnimationToViewWithStartDelay(animCircle1, 0L);
        setAnimationToViewWithStartDelay(animCircle2, 300L);
        setAnimationToViewWithStartDelay(animCircle3, 600L);
        setAnimationToViewWithStartDelay(animCircle4, 900L);
    }

    private void customizeTypeFont() {
        headerInfo.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        uploadingLabel.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        // The status line is the only text here that uses the regular weight. The header, label,
        // error text and retry text use the light weight.
        uploadingState.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));
        somethingWrong.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        textRetry.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
    }

    /**
     * Loops one view between two scale animations forever: the end of animEnlarge starts
     * animReduce and the end of animReduce starts animEnlarge. Fresh animation instances are
     * loaded per call, so each circle has its own listeners tied to its own view. For animCircle3,
     * animReduce begins at 600 ms, then animEnlarge, then animReduce again, and so on.
     */
    private void setAnimationToViewWithStartDelay(final View view, long millis) {
        final Animation animEnlarge = AnimationUtils.loadAnimation(this, R.anim.anim_change_enlarge_circle_size);
        final Animation animReduce = AnimationUtils.loadAnimation(this, R.anim.anim_change_reduce_circle_size);

        animEnlarge.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(animReduce);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        animReduce.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(animEnlarge);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // The Handler is created on the thread that calls this method, which is the main thread
        // from onCreate, so the delayed start runs on the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.startAnimation(animReduce);
            }
        }, millis);
    }

    /**
     * Restores the upload layout by hiding the error group and showing the animation, status and
     * photofly image. This method does not switch threads itself, so callers must already be on
     * the UI thread, as changeUploadingState is. Each group of three views is toggled only when
     * all three are bound.
     */
    public void displayNormalScreenState() {
        if (bottomBar != null && somethingWrong != null && iconFail != null) {
            bottomBar.setVisibility(View.GONE);
            somethingWrong.setVisibility(View.GONE);
            iconFail.setVisibility(View.GONE);
        }
        if (animationContainer != null && uploadingContainer != null && photoflyImageBox != null) {
            animationContainer.setVisibility(View.VISIBLE);
            uploadingContainer.setVisibility(View.VISIBLE);
            photoflyImageBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError(Throwable error) {
    }

    @Override
    public void changeUploadingState(final String state) {
        // Posting to the UI thread lets the presenter report progress from a background thread.
        // When called on the UI thread, runOnUiThread runs the work at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every state update also resets the layout, so after an error and a retry the
                // first new status text brings the upload screen back.
                displayNormalScreenState();
                if (uploadingState != null) {
                    uploadingState.setText(state);
                }
            }
        });
    }

    @Override
    public void displayErrorScreenState() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bottomBar != null && somethingWrong != null && iconFail != null) {
                    bottomBar.setVisibility(View.VISIBLE);
                    somethingWrong.setVisibility(View.VISIBLE);
                    iconFail.setVisibility(View.VISIBLE);
                }
                if (uploadingState != null) {
                    // Clears the last status so stale progress text is not left behind while the
                    // error panel shows.
                    uploadingState.setText("");
                }
                if (animationContainer != null && uploadingContainer != null && photoflyImageBox != null) {
                    animationContainer.setVisibility(View.GONE);
                    uploadingContainer.setVisibility(View.GONE);
                    photoflyImageBox.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void startService() {
        // Hides both the error group and the upload group before the service starts. The view
        // change is only posted, while the Intent below is created and the service is started
        // right away on the calling thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bottomBar != null && somethingWrong != null && iconFail != null) {
                    bottomBar.setVisibility(View.GONE);
                    somethingWrong.setVisibility(View.GONE);
                    iconFail.setVisibility(View.GONE);
                }
                if (animationContainer != null && uploadingContainer != null && photoflyImageBox != null) {
                    animationContainer.setVisibility(View.GONE);
                    uploadingContainer.setVisibility(View.GONE);
                    photoflyImageBox.setVisibility(View.GONE);
                }
            }
        });
        Intent msgIntent = new Intent(getApplicationContext(), UploadPhotosService.class);
        // This is the Context method that takes an Intent, not a recursive call to the no-argument
        // startService of the view interface.
        startService(msgIntent);
    }

    @Override
    public void goStart() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SubmitOrderActivity.this, ProductChoiceActivity.class);
                startActivity(intent, false);
                // Finishing removes this screen from the back stack, so Back on the product choice
                // screen cannot return to a finished upload.
                finish();
            }
        });
    }

    @Override
    public void goDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(SubmitOrderActivity.this, DoneActivity.class);
                startActivity(intent, true);
                // Finishing here likewise keeps DoneActivity from leading back to this screen.
                finish();
            }
        });
    }

    @Override
    public void showPreview(DbImage photo) {
        final String imageUri = "file://" + (!TextUtils.isEmpty(photo.getImageFileForUpload()) ? photo.getImageFileForUpload() : photo.getThumbnailData() != null ? photo.getThumbnailData() : photo.getImageData());
        final int type = photo.getProductType();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentImage != null && currentImageBackground != null) {
                    currentImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    currentImageBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);

                    // The cast assumes both images sit in a RelativeLayout. Both get a height of
                    // 65 dp and a width that ImageUtils derives from that height and the photo's
                    // product type, so the two overlap exactly.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentImage.getLayoutParams();
                    params.height = (int) DisplayUtils.dpToPx(65);
                    params.width = ImageUtils.getWidthByHeightAndType((int) DisplayUtils.dpToPx(65), type);

                    RelativeLayout.LayoutParams paramsBack = (RelativeLayout.LayoutParams) currentImageBackground.getLayoutParams();
                    paramsBack.height = (int) DisplayUtils.dpToPx(65);
                    paramsBack.width = ImageUtils.getWidthByHeightAndType((int) DisplayUtils.dpToPx(65), type);

                    // The same image is loaded into both views. fit() makes Picasso wait until
                    // each view has a measured size, and the background is dimmed to 30% opacity
                    // behind the main copy.
                    Picasso.with(SubmitOrderActivity.this).load(imageUri).centerCrop().fit().into(currentImageBackground);
                    Picasso.with(SubmitOrderActivity.this).load(imageUri).centerCrop().fit().into(currentImage);

                    currentImageBackground.setAlpha(0.3f);
                }
            }
        });
    }
}
