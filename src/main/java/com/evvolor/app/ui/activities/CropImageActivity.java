/*
 * Shows a photo inside a crop frame of a fixed print aspect ratio, with four corner handles and a
 * blurred surround, and lets the user rotate, flip, reset or finish. The presenter supplies two
 * bitmaps. The downsized one is laid out through chained global-layout listeners, and the
 * full-size one is the source of the final crop. Corner drags and frame moves change the four
 * handle positions and push the inner rectangle to the blur view, which later supplies the crop
 * coordinates. Rotation angle, flip flag, corner state and ratio combine into a
 * MODIFIED/UNMODIFIED flag that is reported to the presenter. On done, the crop runs on an IO
 * thread, is saved as a JPEG, and its path is returned in the result intent.
 */
package com.evvolor.app.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.photo.fly.app.R;
import com.evvolor.app.beans.Photo;
import com.evvolor.app.interfaces.views.CropImageViewActions;
import com.evvolor.app.presenters.CropImagePresenter;
import com.evvolor.app.ui.BlurWindowView;
import com.evvolor.app.ui.gestureview.GestureImageView;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.BlurBuilder;
import com.evvolor.app.utils.FontUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Expects a "file_uri" string extra before the presenter is created. The optional int extras
 * "product_type", "printing_weight" and "printing_height" choose the frame ratio and cap the
 * output size.
 */
public class CropImageActivity extends BaseTemplateActivity<CropImagePresenter> implements CropImageViewActions {

    private static final String TAG = CropImageActivity.class.getSimpleName();

    @Bind(R.id.crop_image_original_photo_layer)
    GestureImageView photoLayer;
    @Bind(R.id.crop_image_blur_window)
    BlurWindowView blurLayer;
    @Bind(R.id.crop_image_crop_container)
    RelativeLayout cropLayer;
    @Bind(R.id.crop_image_button_cancel)
    TextView btnReset;
    @Bind(R.id.crop_image_button_done)
    TextView btnDone;
    @Bind(R.id.crop_image_bottom_right)
    ImageButton cropBottomRight;
    @Bind(R.id.crop_image_bottom_left)
    ImageButton cropBottomLeft;
    @Bind(R.id.crop_image_top_right)
    ImageButton cropTopRight;
    @Bind(R.id.crop_image_top_left)
    ImageButton cropTopLeft;
    @Bind(R.id.crop_image_rotate)
    ImageButton btnRotate;
    @Bind(R.id.crop_image_flip)
    ImageButton btnFlip;
    @Bind(R.id.crop_image_scene)
    RelativeLayout scene;

    /**
     * Downsized bitmap from the presenter. Every on-screen rotation is rebuilt from it, and it is
     * recycled when done is pressed in the modified state.
     */
    private Bitmap source;
    /**
     * Full-size bitmap that the final crop is cut from. Until it arrives, the ratio test in
     * checkAndUpdateModifiedState treats its size as zero.
     */
    private Bitmap originalImage;
    /**
     * Net rotation in degrees, changed in steps of 90. It goes negative while unflipped and
     * positive while flipped, and is set back to 0 on reaching plus or minus 360.
     */
    private int currentRotateAngle;
    /**
     * Horizontal mirror state. It also decides which way rotateImage steps the angle.
     */
    private boolean isFlipped;
    private int cornerWidth;
    /**
     * Set by setDefaultCornersPosition and cleared by any corner drag or frame move. It is one of
     * the conditions for UNMODIFIED.
     */
    boolean isCornerInDefaultPosition;
    /**
     * Last state sent to the presenter. Corner drags recheck the state only while it is
     * UNMODIFIED.
     */
    private ModifiedState state;
    /**
     * Width:height of the crop frame as set by setAspectRatio, for example 6:4 for DIM4X6.
     */
    private int aspectRatioX;
    private int aspectRatioY;
    /**
     * True while a second pointer is down, so the frame is not dragged during multi-finger
     * gestures on the photo.
     */
    private boolean isMultitouch;
    /**
     * Keeps a frame drag going once it has started, even if the finger leaves the frame's screen
     * bounds. Cleared when a pointer is lifted.
     */
    private boolean isCropWindowInMove;

    /**
     * Touch position at the start of a frame drag, in the photo layer's coordinates. A value of -1
     * marks a touch outside the crop rectangle and blocks the drag.
     */
    private float croppedZoneStartClickPositionX;
    private float croppedZoneStartClickPositionY;
    /**
     * Touch position inside the corner handle at ACTION_DOWN. Later moves offset the handle by the
     * distance from this point.
     */
    private float cornerStartClickPositionX;
    private float cornerStartClickPositionY;
    /**
     * Corner positions captured at ACTION_DOWN. Each move adds the total drag offset to these
     * instead of to the current positions, so rounding does not build up over many moves.
     */
    private float croppedZoneMove_topLeftCornerX;
    private float croppedZoneMove_topLeftCornerY;
    private float croppedZoneMove_topRightCornerX;
    private float croppedZoneMove_topRightCornerY;
    private float croppedZoneMove_bottomLeftCornerX;
    private float croppedZoneMove_bottomLeftCornerY;
    private float croppedZoneMove_bottomRightCornerX;
    private float croppedZoneMove_bottomRightCornerY;
    /**
     * Frame height and width, handle size included, captured at ACTION_DOWN. The clamp branches
     * use them to keep the frame size fixed while it is pushed against an edge.
     */
    private float croppedZoneMove_windowHeight;
    private float croppedZoneMove_windowWidth;

    /**
     * The corner handle within 50 px of the ACTION_DOWN point, or null. While it is set, moves on
     * the photo are forwarded to that handle.
     */
    private View closerView;

    @Override
    protected CropImagePresenter createPresenter() {
        // The presenter gets the image location from the "file_uri" string extra.
        return new CropImagePresenter(this, Uri.parse(getIntent().getStringExtra("file_uri")));
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    @Override
    protected void resetView() {
        // Points an existing presenter back at this activity instance.
        if (getPresenter() != null) {
            getPresenter().setView(this);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_crop_image;
    }

    @Override
    public void showError(Throwable error) {
    }

    @Override
    protected boolean isDrawer() {
        return false;
    }

    @Override
    protected int getCheckedMenuItem() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything below uses the bound views, so it relies on super.onCreate having set the
        // layout and bound them.
        super.onCreate(savedInstanceState);
        if (getPresenter() != null) {
            getPresenter().onViewCreated();
        }

        setFonts();
        // cornerWidth is the inset between a handle's outer edge and the crop edge.
        // updateCroppedWindowSize uses it.
        cornerWidth = getResources().getDimensionPixelSize(R.dimen.crop_image_corner_width);
        setAspectRatio();
        setOnTouchListenersForCropCorners();
        // The handles stay hidden until the first layout chain has sized the crop layer and placed
        // them.
        setCornersVisibility(View.INVISIBLE);

        // Each button only forwards to the presenter, and a click does nothing while there is no
        // presenter.
        btnReset.setOnClickListener((view) -> processOnResetButtonClick());
        btnRotate.setOnClickListener((view) -> processOnRotateButtonClick());
        btnFlip.setOnClickListener((view) -> processOnFlipButtonClick());
        btnDone.setOnClickListener((view) -> processOnDoneButtonClick());
        // The photo's touch listener handles both frame moves and forwarding to corners. Because
        // it returns false, the gesture view still receives the events it does not cancel.
        photoLayer.setOnTouchListener((view, event) -> processCropZoneMove(view, event));
    }

    @Override
    public void onBackPressed() {
        // Back cancels and hands the incoming extras back to the caller unchanged.
        setResult(RESULT_CANCELED, new Intent().putExtras(getIntent()));
        finish();
    }

    private void processOnResetButtonClick() {
        if (getPresenter() != null) {
            getPresenter().onResetClick();
        }
    }

    private void processOnRotateButtonClick() {
        if (getPresenter() != null) {
            getPresenter().onRotateClick();
        }
    }

    private void processOnDoneButtonClick() {
        if (getPresenter() != null) {
            getPresenter().onDoneClick();
        }
    }

    private void processOnFlipButtonClick() {
        if (getPresenter() != null) {
            getPresenter().onFlipClick();
        }
    }

    @Override
    public void onDowngradedBitmapReceived(Bitmap bitmap) {
        // The downsized bitmap drives the whole on-screen layout; the full-size bitmap arrives
        // through a separate callback.
        displayCropScreenWithBitmap(bitmap);
    }

    @Override
    public void onOriginalBitmapReceived(Bitmap bitmap) {
        // Rechecking here can change the state, because the ratio test now uses the real image
        // size instead of zero.
        originalImage = bitmap;
        checkAndUpdateModifiedState();
    }

    @Override
    public void processClickDoneForUnmodifiedState() {
        // With nothing changed, done cancels instead of writing a file.
        setResult(RESULT_CANCELED, new Intent().putExtras(getIntent()));
        finish();
    }

    @Override
    public void processClickDoneForModifiedState() {
        // cropBitmap reads originalImage and the view geometry, not source, so the downsized
        // bitmap is released before the crop.
        if (source != null) {
            source.recycle();
        }
        // The crop runs on an IO thread and its result is delivered on the main thread, where the
        // file is written and the activity finishes. A failure becomes a null item, which
        // useCroppedBitmap turns into RESULT_CANCELED.
        Observable.create(subscriber -> {
            subscriber.onNext(cropBitmap());
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    processCropError(throwable);
                    return null;
                })
                .subscribe(object -> useCroppedBitmap((Bitmap)object));
    }

    /**
     * Undo order matters. Flipping back first leaves isFlipped false, so rotateImage takes its
     * subtracting branch. Rotation is undone next, then the gesture view, the blur and the corner
     * frame are reset. With a positive angle, 90 becomes 0 inside rotateImage; with a negative
     * one, -270 becomes -360, which wraps to 0.
     */
    @Override
    public void processClickResetForModifiedState() {
        if (isFlipped) {
            flipImage();
        }
        if (currentRotateAngle != 0) {
            if (currentRotateAngle > 0) {
                currentRotateAngle = 90;
            } else {
                currentRotateAngle = -270;
            }
            rotateImage();
        }
        photoLayer.reset();
        blurLayer.reset();
        setDefaultCornersPosition(cropLayer, aspectRatioX, aspectRatioY);
        checkAndUpdateModifiedState();
    }

    /**
     * Saves into the app's external Pictures directory, using a millisecond timestamp as the file
     * name. On success, the absolute path goes back in "cropped_file_uri" together with the
     * original extras. A null bitmap or a write error gives RESULT_CANCELED. The activity finishes
     * in every case.
     */
    private void useCroppedBitmap(Bitmap croppedBitmap) {
        if (croppedBitmap != null) {
            File copyDir = AbstractMainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File destFile = new File(copyDir, System.currentTimeMillis() + "-cropped.jpg");

            try {
                storeBitmap(destFile, croppedBitmap);
                Intent intent = getIntent();
                // The extra is added to getIntent itself before its extras are copied into the
                // result.
                intent.putExtra("cropped_file_uri", destFile.getAbsolutePath());
                setResult(RESULT_OK, new Intent().putExtras(intent));
            } catch (IOException e) {
                setResult(RESULT_CANCELED, new Intent().putExtras(getIntent()));
            }
        } else {
            setResult(RESULT_CANCELED, new Intent().putExtras(getIntent()));
        }
        finish();
    }

    /**
     * JPEG at quality 95. Closing the buffered stream, also after a failed write, closes the file
     * stream beneath it.
     */
    private void storeBitmap(File file, Bitmap croppedBitmap) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 95, bos);
            bos.flush();
        } finally {
            bos.close();
        }
    }

    private void processCropError(Throwable throwable) {
        // TODO implement process crop error
    }

    @Override
    public void changeBtnResetState(boolean isModified) {
        btnReset.setEnabled(isModified);
        // A disabled reset button is drawn at half opacity.
        btnReset.setAlpha(isModified ? 1 : 0.5f);
    }

    /**
     * UNMODIFIED needs the frame ratio to match the full image, no rotation, no flip, and
     * untouched corners. The cross product is zero when the ratios match: 6:4 with a 3000x2000
     * image gives 6*2000 - 4*3000 = 0, so the default frame covers the whole image. Before
     * originalImage arrives, both sizes are 0 and the ratio test passes.
     */
    private void checkAndUpdateModifiedState() {
        int origW = 0;
        int origH = 0;
        if (originalImage != null) {
            origW = originalImage.getWidth();
            origH = originalImage.getHeight();
        }
        // 0 means that ratio is same to original
        int ratioEqualizer = aspectRatioX * origH - aspectRatioY * origW;
        if (ratioEqualizer == 0 && currentRotateAngle == 0 && !isFlipped && isCornerInDefaultPosition) {
            changeModifiedState(ModifiedState.UNMODIFIED);
        } else {
            changeModifiedState(ModifiedState.MODIFIED);
        }
    }

    /**
     * Runs three layout passes in a chain, and each listener removes itself so it runs once. After
     * scene is laid out, the photo is sized to fit it. After photoLayer is laid out, the crop and
     * blur layers take its measured size. After cropLayer is laid out, the handles are shown and
     * placed. Each step needs sizes measured by the pass before it.
     */
    private void displayCropScreenWithBitmap(final Bitmap bitmap) {
        ViewTreeObserver.OnGlobalLayoutListener thirdLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                removeGlobalListenerFromView(cropLayer, this);
                setCornersVisibility(View.VISIBLE);
                setDefaultCornersPosition(cropLayer, aspectRatioX, aspectRatioY);
                photoLayer.setRelatedView(blurLayer);
                checkAndUpdateModifiedState();
            }
        };

        ViewTreeObserver.OnGlobalLayoutListener secondLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                removeGlobalListenerFromView(photoLayer, this);
                buildCropLayerAroundView(photoLayer);
                buildBlurLayerOnView(photoLayer);
                cropLayer.getViewTreeObserver().addOnGlobalLayoutListener(thirdLayoutListener);
            }
        };

        ViewTreeObserver.OnGlobalLayoutListener firstLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // Removed first, so the layout passes requested later in this chain do not run it
                // again.
                removeGlobalListenerFromView(scene, this);
                source = bitmap;
                buildOriginalPhotoLayer(source, currentRotateAngle);
                photoLayer.getViewTreeObserver().addOnGlobalLayoutListener(secondLayoutListener);
            }
        };

        scene.getViewTreeObserver().addOnGlobalLayoutListener(firstLayoutListener);
        // Forces a layout pass, so the first listener fires even when scene is already laid out.
        scene.requestLayout();
    }

    /**
     * All four handles share processCropButtonMove, which tells them apart by view id.
     */
    private void setOnTouchListenersForCropCorners() {
        cropBottomRight.setOnTouchListener((view, event) -> processCropButtonMove(view, event));
        cropBottomLeft.setOnTouchListener((view, event) -> processCropButtonMove(view, event));
        cropTopRight.setOnTouchListener((view, event) -> processCropButtonMove(view, event));
        cropTopLeft.setOnTouchListener((view, event) -> processCropButtonMove(view, event));
    }

    /**
     * Applies the current rotation and flip, scales the result to fit scene, and sizes photoLayer
     * to that bitmap, centered in scene. If the transform fails and returns null, photoLayer is
     * left unchanged.
     */
    private void buildOriginalPhotoLayer(Bitmap source, int currentRotateAngle) {
        Bitmap bitmap = rotateAndFlip(source, currentRotateAngle);
        if (bitmap != null) {
            bitmap = resizeSourceForParentContainer(bitmap, scene);
            photoLayer.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            photoLayer.setLayoutParams(params);
            photoLayer.setAdjustViewBounds(true);
            photoLayer.requestLayout();
        }
    }

    /**
     * Builds the blurred copy by shrinking to a fifth, blurring with radius 5 and enlarging back.
     * Integer division in minimize can drop up to four pixels per side: an 803 px wide photo
     * becomes 160, then 800, and is stretched back to 803 below. The blur view is sized to
     * photoLayer's measured size and disabled. If photoLayer has no drawable, the blur view is
     * left unchanged.
     */
    private void buildBlurLayerOnView(GestureImageView originalPhotoLayer) {
        try {
            Bitmap blurBitmap = minimize(((BitmapDrawable) originalPhotoLayer.getDrawable()).getBitmap());
            blurBitmap = BlurBuilder.blur(getContext(), blurBitmap, 5f);
            blurBitmap = maximize(blurBitmap);

            Bitmap original = ((BitmapDrawable) originalPhotoLayer.getDrawable()).getBitmap();
            if (blurBitmap.getWidth() != original.getWidth() || blurBitmap.getHeight() != original.getHeight())
                blurBitmap = Bitmap.createScaledBitmap(
                        blurBitmap,
                        original.getWidth(),
                        original.getHeight(),
                        false);

            blurLayer.setImageDrawable(new BitmapDrawable(getResources(), blurBitmap));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    originalPhotoLayer.getMeasuredWidth(), originalPhotoLayer.getMeasuredHeight());
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            blurLayer.setLayoutParams(params);
            blurLayer.setAdjustViewBounds(true);
            blurLayer.setEnabled(false);
            blurLayer.requestLayout();
        } catch (NullPointerException e) {
            // do nothing now
        }
    }

    /**
     * Makes the crop container the same size as photoLayer and centers it, so handles kept inside
     * cropLayer stay over the visible photo.
     */
    private void buildCropLayerAroundView(View view) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.height = view.getMeasuredHeight();
        params.width = view.getMeasuredWidth();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        cropLayer.setLayoutParams(params);
        cropLayer.requestLayout();
    }

    /**
     * Places the largest frame of the given ratio centered in parentContainer, using its measured
     * size and position. Example: a 1000x600 container with 6:4 gives 600/4*6 = 900, which is at
     * most 1000, so the frame is 900 wide from x+50 to x+950 and full height. Otherwise the width
     * is full and the height is centered. If either side is shorter than two handle widths, a
     * toast is shown and the handles stay put. The default flag is set either way.
     */
    private void setDefaultCornersPosition(final RelativeLayout parentContainer, int aspectRatioX, int aspectRatioY) {
        final ViewTreeObserver.OnGlobalLayoutListener fourthLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                removeGlobalListenerFromView(cropBottomRight, this);
                updateCroppedWindowSize(cropLayer);
            }
        };

        float widthStart = 0;
        float widthEnd = 0;
        float heightStart = 0;
        float heightEnd = 0;
        // This test divides integers, but topBottomSide below divides floats. For a height of 601
        // with 6:4, the test uses 900 and the side is 901.5.
        if ((parentContainer.getMeasuredHeight() / aspectRatioY * aspectRatioX) <= parentContainer.getMeasuredWidth()) {
            float topBottomSide = ((float) parentContainer.getMeasuredHeight() / aspectRatioY * aspectRatioX);
            widthStart = parentContainer.getX() + (parentContainer.getMeasuredWidth() - topBottomSide) / 2;
            widthEnd = widthStart + topBottomSide;
            heightStart = parentContainer.getY();
            heightEnd = parentContainer.getY() + parentContainer.getMeasuredHeight();
        } else if ((parentContainer.getMeasuredWidth() / aspectRatioX * aspectRatioY) <= parentContainer.getMeasuredHeight()) {
            float leftRightSide = ((float) parentContainer.getMeasuredWidth() / aspectRatioX * aspectRatioY);
            widthStart = parentContainer.getX();
            widthEnd = parentContainer.getX() + parentContainer.getWidth();
            heightStart = parentContainer.getY() + (parentContainer.getHeight() - leftRightSide) / 2;
            heightEnd = heightStart + leftRightSide;
        } else {
            System.out.println("BY UNSUPPORTED");
        }

        // After the handles are laid out at their new positions, the blur window is updated from
        // them.
        cropBottomRight.getViewTreeObserver().addOnGlobalLayoutListener(fourthLayoutListener);

        if ((widthEnd - widthStart < cropTopLeft.getWidth() * 2)
                || (heightEnd - heightStart < cropTopLeft.getWidth() * 2)) {
            Toast.makeText(this, "Unsupported aspectRatio values", Toast.LENGTH_SHORT).show();
        } else {
            setXY(this.cropTopLeft, widthStart, heightStart);
            setXY(this.cropTopRight, widthEnd - cropTopRight.getWidth(), heightStart);
            setXY(this.cropBottomLeft, widthStart, heightEnd - cropBottomLeft.getHeight());
            setXY(this.cropBottomRight, widthEnd - cropBottomRight.getWidth(), heightEnd - cropBottomRight.getHeight());
        }
        isCornerInDefaultPosition = true;
    }

    /**
     * Converts the handle positions into the inner crop rectangle in cropLayer coordinates, inset
     * by cornerWidth on each side, and sends it to the blur view. With the top-left handle at the
     * layer's origin and cornerWidth 8, x1 and y1 are both 8.
     */
    private void updateCroppedWindowSize(View parentContainer) {
        float x1 = cropTopLeft.getX() - parentContainer.getX() + cornerWidth;
        float y1 = cropTopLeft.getY() - parentContainer.getY() + cornerWidth;
        float x2 = cropBottomRight.getX() - parentContainer.getX() + cropBottomRight.getWidth() - cornerWidth;
        float y2 = cropBottomRight.getY() - parentContainer.getY() + cropBottomRight.getHeight() - cornerWidth;

        blurLayer.changePosition(x1, y1, x2, y2);
    }

    private void removeGlobalListenerFromView(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeGlobalOnLayoutListener is the older name of the same call and is used below API
        // 16.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * With a rotation matrix, createBitmap swaps width and height for quarter turns.
     */
    private Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix m = new Matrix();
        m.postRotate(angle);
        WeakReference<Bitmap> rotateBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true));
        return rotateBitmap.get();
    }

    /**
     * A plain -1 x-scale mirrors pixels exactly, so no filtering is requested.
     */
    private Bitmap flipBitmap(Bitmap source) {
        Matrix m = new Matrix();
        m.preScale(-1, 1);
        WeakReference<Bitmap> flipBitmap = new WeakReference<Bitmap>(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, false));
        return flipBitmap.get();
    }

    /**
     * Rotates first and mirrors after, the same order rotateImage uses on screen. Returns null if
     * createBitmap throws an Exception.
     */
    private Bitmap rotateAndFlip(Bitmap source, float angle) {
        Matrix m = new Matrix();
        m.preRotate(angle);
        if (isFlipped) {
            m.postScale(-1, 1);
        }
        Bitmap bitmap = null;
        try {
            WeakReference<Bitmap> rotateAndFlipBitmap = new WeakReference<Bitmap>(
                    Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true));
            bitmap = rotateAndFlipBitmap.get();
        } catch (Exception e) {
        }
        return bitmap;
    }

    private void setXY(View view, float positionX, float positionY) {
        view.setX(positionX);
        view.setY(positionY);
        // Requesting layout after the move lets listeners that wait for the next layout pass, such
        // as the one on cropBottomRight, fire.
        view.requestLayout();
    }

    /**
     * Drags one corner handle. ACTION_DOWN records the grab point inside the handle and falls
     * through into the move code with zero displacement. The new position is snapped to the
     * diagonal through the opposite corner so the ratio holds. It is accepted only if the handle
     * stays inside cropLayer and does not cross its neighbours, and the two adjacent handles then
     * move to keep a rectangle. The event is always consumed.
     */
    final boolean processCropButtonMove(View view, MotionEvent event) {
        Log.d("EVENT", "ACTION " + event.getAction());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cornerStartClickPositionX = event.getX();
                cornerStartClickPositionY = event.getY();
            case MotionEvent.ACTION_MOVE:
                isCornerInDefaultPosition = false;
                // Leaving the default position can turn the state to MODIFIED; once it is
                // MODIFIED, moves skip the check.
                if (state == ModifiedState.UNMODIFIED) {
                    checkAndUpdateModifiedState();
                }
                // Event coordinates are relative to the handle, so adding the offset from the grab
                // point gives the new position. A handle at 100, grabbed at 10, with the finger
                // now at 25, moves to 115.
                float futurePositionX = view.getX() + event.getX() - cornerStartClickPositionX;
                float futurePositionY = view.getY() + event.getY() - cornerStartClickPositionY;

                if (view.getId() == cropTopLeft.getId() || view.getId() == cropBottomRight.getId()) {
                    // Snapping y onto the line between top-left and bottom-right keeps the ratio:
                    // with those at (0,0) and (600,400), an x of 300 gives a y of 200.
                    float[] newCoordinatesForDiagonal = transformValuesForGeneralDiagonal(futurePositionX, futurePositionY);
                    futurePositionX = newCoordinatesForDiagonal[0];
                    futurePositionY = newCoordinatesForDiagonal[1];
                } else if (view.getId() == cropBottomLeft.getId() || view.getId() == cropTopRight.getId()) {
                    float[] newCoordinatesForDiagonal = transformValuesForCollateralDiagonal(futurePositionX, futurePositionY);
                    futurePositionX = newCoordinatesForDiagonal[0];
                    futurePositionY = newCoordinatesForDiagonal[1];
                }

                if (isFutureCoordinatesInParentContainer(view, cropLayer, futurePositionX, futurePositionY)
                        && isFutureCoordinatesInAcceptableRange(view, futurePositionX, futurePositionY)) {
                    setXY(view, futurePositionX, futurePositionY);
                    // Each adjacent handle takes the dragged handle's y or x, so the four handles
                    // stay a rectangle.
                    switch (view.getId()) {
                        case R.id.crop_image_bottom_right:
                            setXY(cropBottomLeft, cropBottomLeft.getX(), futurePositionY);
                            setXY(cropTopRight, futurePositionX, cropTopRight.getY());
                            break;
                        case R.id.crop_image_bottom_left:
                            setXY(cropBottomRight, cropBottomRight.getX(), futurePositionY);
                            setXY(cropTopLeft, futurePositionX, cropTopLeft.getY());
                            break;
                        case R.id.crop_image_top_right:
                            setXY(cropTopLeft, cropTopLeft.getX(), futurePositionY);
                            setXY(cropBottomRight, futurePositionX, cropBottomRight.getY());
                            break;
                        case R.id.crop_image_top_left:
                            setXY(cropTopRight, cropTopRight.getX(), futurePositionY);
                            setXY(cropBottomLeft, futurePositionX, cropBottomLeft.getY());
                            break;
                    }
                    // The blur window is updated only once the blur view has a size.
                    if (blurLayer.getHeight() != 0 && blurLayer.getWidth() != 0) {
                        updateCroppedWindowSize(cropLayer);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Touch handler on the photo layer. ACTION_DOWN picks the nearest corner within 50 px and, if
     * the touch is inside the crop rectangle, captures all corner positions and the frame size.
     * ACTION_MOVE then either forwards the move to that corner or drags the whole frame by the
     * offset from the captured positions, clamping it against cropLayer's edges. Returning false
     * lets the gesture view handle the events, except for moves this handler turns into
     * ACTION_CANCEL.
     */
    final boolean processCropZoneMove(View view, MotionEvent event) {
        // Screen positions of two opposite handles, used to test the raw move coordinates against
        // the frame.
        int[] locationTopLeft = {0, 0};
        cropTopLeft.getLocationOnScreen(locationTopLeft);

        int[] locationBottomRight = {0, 0};
        cropBottomRight.getLocationOnScreen(locationBottomRight);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Offsets the touch by photoLayer's position so it can be compared with the
                // handles' positions.
                float touchX = event.getX() + photoLayer.getX();
                float touchY = event.getY() + photoLayer.getY();
                float deltaX = Math.abs(Math.abs(cropTopLeft.getX()) - Math.abs(touchX));
                float deltaY = Math.abs(Math.abs(cropTopLeft.getY()) - Math.abs(touchY));
                closerView = cropTopLeft;
                // A corner replaces the current pick only if it is at least as close on both axes,
                // measured to its outer edge: the right edge for right handles and the bottom edge
                // for bottom handles.
                if (Math.abs(Math.abs(cropTopRight.getX() + cropTopRight.getWidth()) - Math.abs(touchX)) <= deltaX &&
                        Math.abs(Math.abs(cropTopRight.getY()) - Math.abs(touchY)) <= deltaY) {
                    deltaX = Math.abs(Math.abs(cropTopRight.getX() + cropTopRight.getWidth()) - Math.abs(touchX));
                    deltaY = Math.abs(Math.abs(cropTopRight.getY()) - Math.abs(touchY));
                    closerView = cropTopRight;
                }

                if (Math.abs(Math.abs(cropBottomLeft.getX()) - Math.abs(touchX)) <= deltaX &&
                        Math.abs(Math.abs(cropBottomLeft.getY() + cropBottomLeft.getHeight()) - Math.abs(touchY)) <= deltaY) {
                    deltaX = Math.abs(Math.abs(cropBottomLeft.getX()) - Math.abs(touchX));
                    deltaY = Math.abs(Math.abs(cropBottomLeft.getY() + cropBottomLeft.getHeight()) - Math.abs(touchY));
                    closerView = cropBottomLeft;
                }

                if (Math.abs(Math.abs(cropBottomRight.getX() + cropBottomRight.getWidth()) - Math.abs(touchX)) <= deltaX &&
                        Math.abs(Math.abs(cropBottomRight.getY() + cropBottomRight.getHeight()) - Math.abs(touchY)) <= deltaY) {
                    deltaX = Math.abs(Math.abs(cropBottomRight.getX() + cropBottomRight.getWidth()) - Math.abs(touchX));
                    deltaY = Math.abs(Math.abs(cropBottomRight.getY() + cropBottomRight.getHeight()) - Math.abs(touchY));
                    closerView = cropBottomRight;
                }

                // A pick more than 50 px away on either axis is dropped, so touches away from the
                // corners grab no handle.
                if (deltaX > 50f || deltaY > 50f) {
                    closerView = null;
                }

                // Only a touch strictly inside the blur view's current crop rectangle starts a
                // frame drag; any other touch sets the start to -1.
                float[] currentCrop = blurLayer.getCurrentCropCoordinates();
                if (event.getX() > currentCrop[0]
                        && event.getX() < currentCrop[2]
                        && event.getY() > currentCrop[1]
                        && event.getY() < currentCrop[3]) {
                    croppedZoneStartClickPositionX = event.getX();
                    croppedZoneStartClickPositionY = event.getY();
                    croppedZoneMove_topLeftCornerX = cropTopLeft.getX();
                    croppedZoneMove_topLeftCornerY = cropTopLeft.getY();
                    croppedZoneMove_topRightCornerX = cropTopRight.getX();
                    croppedZoneMove_topRightCornerY = cropTopRight.getY();
                    croppedZoneMove_bottomLeftCornerX = cropBottomLeft.getX();
                    croppedZoneMove_bottomLeftCornerY = cropBottomLeft.getY();
                    croppedZoneMove_bottomRightCornerX = cropBottomRight.getX();
                    croppedZoneMove_bottomRightCornerY = cropBottomRight.getY();

                    croppedZoneMove_windowHeight = cropBottomRight.getY() - cropTopRight.getY() + cropBottomRight.getHeight();
                    croppedZoneMove_windowWidth = cropBottomRight.getX() - cropBottomLeft.getX() + cropBottomLeft.getWidth();
                } else {
                    croppedZoneStartClickPositionX = -1;
                    croppedZoneStartClickPositionY = -1;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger stops frame dragging until a pointer is lifted.
                isMultitouch = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isCropWindowInMove = false;
                isMultitouch = false;
                break;
            case MotionEvent.ACTION_UP:
                isCropWindowInMove = false;
                isMultitouch = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // a touch near a corner is forwarded to that corner
                if (closerView != null) {
                    // The forwarded x is the finger's x minus the handle's x.
                    // processCropButtonMove therefore moves the handle to the finger's x less the
                    // stored grab offset, and the same holds for y.
                    MotionEvent me = MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, -(closerView.getX() - event.getX()), -(closerView.getY() - event.getY()), 0);
                    closerView.dispatchTouchEvent(me);
                    // This listener returns false, so the gesture view still receives the event.
                    // Changing it to a cancel stops the gesture view from also panning the photo
                    // with this move.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                    break;
                }
                // The frame moves only with one finger down, and only if the finger is within the
                // handles' screen bounds or a frame drag is already under way.
                if ((event.getRawX() > locationTopLeft[0] &&
                        event.getRawX() < locationBottomRight[0] + cropTopLeft.getWidth() &&
                        event.getRawY() > locationTopLeft[1] &&
                        event.getRawY() < locationBottomRight[1] + cropTopLeft.getWidth() ||
                        isCropWindowInMove) && !isMultitouch) {
                    isCropWindowInMove = true;
                    isCornerInDefaultPosition = false;
                    // A start of -1, meaning a touch outside the crop rectangle, skips the move
                    // but the event is still cancelled below.
                    if (croppedZoneStartClickPositionX > 0 && croppedZoneStartClickPositionY > 0) {
                        float dx = event.getX() - croppedZoneStartClickPositionX;
                        float dy = event.getY() - croppedZoneStartClickPositionY;

                        // If all four corners stay inside cropLayer, the frame moves by the full
                        // offset. Otherwise the branches below push it against whichever edge or
                        // corner it crossed, keeping the captured size.
                        if (isFutureCoordinatesInParentContainer(cropTopLeft, cropLayer, croppedZoneMove_topLeftCornerX + dx, croppedZoneMove_topLeftCornerY + dy)
                                && isFutureCoordinatesInParentContainer(cropTopRight, cropLayer, croppedZoneMove_topRightCornerX + dx, croppedZoneMove_topRightCornerY + dy)
                                && isFutureCoordinatesInParentContainer(cropBottomLeft, cropLayer, croppedZoneMove_bottomLeftCornerX + dx, croppedZoneMove_bottomLeftCornerY + dy)
                                && isFutureCoordinatesInParentContainer(cropBottomRight, cropLayer, croppedZoneMove_bottomRightCornerX + dx, croppedZoneMove_bottomRightCornerY + dy)) {
                            setXY(cropTopLeft, croppedZoneMove_topLeftCornerX + dx, croppedZoneMove_topLeftCornerY + dy);
                            setXY(cropTopRight, croppedZoneMove_topRightCornerX + dx, croppedZoneMove_topRightCornerY + dy);
                            setXY(cropBottomLeft, croppedZoneMove_bottomLeftCornerX + dx, croppedZoneMove_bottomLeftCornerY + dy);
                            setXY(cropBottomRight, croppedZoneMove_bottomRightCornerX + dx, croppedZoneMove_bottomRightCornerY + dy);
                            updateCroppedWindowSize(cropLayer);
                        } else {
                            // clamp to the top-left corner
                            if (croppedZoneMove_topLeftCornerX + dx <= cropLayer.getX()
                                    && croppedZoneMove_topLeftCornerY + dy <= cropLayer.getY()) {
                                // The other corners are placed from the captured width and height
                                // minus the handle size, so the frame keeps its size while it is
                                // pinned.
                                setXY(cropTopLeft, cropLayer.getX(), cropLayer.getY());
                                setXY(cropTopRight, cropLayer.getX() + croppedZoneMove_windowWidth - cropTopRight.getWidth(), cropLayer.getY());
                                setXY(cropBottomLeft, cropLayer.getX(), cropLayer.getY() + croppedZoneMove_windowHeight - cropBottomLeft.getHeight());
                                setXY(cropBottomRight, cropLayer.getX() + croppedZoneMove_windowWidth - cropTopRight.getWidth(), cropLayer.getY() + croppedZoneMove_windowHeight - cropBottomLeft.getHeight());
                                updateCroppedWindowSize(cropLayer);
                            }
                            // clamp to the left edge
                            if (croppedZoneMove_topLeftCornerX + dx <= cropLayer.getX()
                                    && croppedZoneMove_topLeftCornerY + dy > cropLayer.getY()
                                    && croppedZoneMove_topLeftCornerY + dy < cropLayer.getY() + cropLayer.getHeight() - cropBottomLeft.getHeight()) {
                                setXY(cropTopLeft, cropLayer.getX(), croppedZoneMove_topLeftCornerY + dy);
                                setXY(cropTopRight, cropLayer.getX() + croppedZoneMove_windowWidth - cropTopRight.getWidth(), croppedZoneMove_topRightCornerY + dy);
                                setXY(cropBottomLeft, cropLayer.getX(), croppedZoneMove_bottomLeftCornerY + dy);
                                setXY(cropBottomRight, cropLayer.getX() + croppedZoneMove_windowWidth - cropTopRight.getWidth(), croppedZoneMove_bottomRightCornerY + dy);
                                updateCroppedWindowSize(cropLayer);
                            }
                            // clamp to the bottom-left corner
                            if (croppedZoneMove_bottomLeftCornerX + dx <= cropLayer.getX()
                                    && croppedZoneMove_bottomLeftCornerY + dy >= cropLayer.getY() + cropLayer.getHeight() - cropBottomLeft.getHeight()) {
                                // Pinned to the bottom: the top handles sit windowHeight above
                                // cropLayer's bottom edge.
                                setXY(cropTopLeft, cropLayer.getX(), cropLayer.getY() + cropLayer.getHeight() - croppedZoneMove_windowHeight);
                                setXY(cropTopRight, cropLayer.getX() + croppedZoneMove_windowWidth - cropTopRight.getWidth(), cropLayer.getY() + cropLayer.getHeight() - croppedZoneMove_windowHeight);
                                setXY(cropBottomLeft, cropLayer.getX(), cropLayer.getY() + cropLayer.getHeight() - cropBottomLeft.getHeight());
                                setXY(cropBottomRight, cropLayer.getX() + croppedZoneMove_windowWidth - cropTopRight.getWidth(), cropLayer.getY() + cropLayer.getHeight() - cropBottomRight.getHeight());
                                updateCroppedWindowSize(cropLayer);
                            }
                            // clamp to the bottom edge
                            if (croppedZoneMove_bottomLeftCornerX + dx > cropLayer.getX()
                                    && croppedZoneMove_bottomLeftCornerX + dx < cropLayer.getX() + cropLayer.getWidth() - cropBottomRight.getWidth()
                                    && croppedZoneMove_bottomLeftCornerY + dy >= cropLayer.getY() + cropLayer.getHeight() - cropBottomRight.getHeight()) {
                                setXY(cropTopLeft, croppedZoneMove_topLeftCornerX + dx, cropLayer.getY() + cropLayer.getHeight() - croppedZoneMove_windowHeight);
                                setXY(cropTopRight, croppedZoneMove_topRightCornerX + dx, cropLayer.getY() + cropLayer.getHeight() - croppedZoneMove_windowHeight);
                                setXY(cropBottomLeft, croppedZoneMove_bottomLeftCornerX + dx, cropLayer.getY() + cropLayer.getHeight() - cropBottomLeft.getHeight());
                                setXY(cropBottomRight, croppedZoneMove_bottomRightCornerX + dx, cropLayer.getY() + cropLayer.getHeight() - cropBottomRight.getHeight());
                                updateCroppedWindowSize(cropLayer);
                            }
                            // clamp to the bottom-right corner
                            if (croppedZoneMove_bottomRightCornerX + dx >= cropLayer.getX() + cropLayer.getWidth() - cropBottomRight.getWidth()
                                    && croppedZoneMove_bottomLeftCornerY + dy >= cropLayer.getY() + cropLayer.getHeight() - cropBottomRight.getHeight()) {
                                setXY(cropTopLeft, cropLayer.getX() + cropLayer.getWidth() - croppedZoneMove_windowWidth, cropLayer.getY() + cropLayer.getHeight() - croppedZoneMove_windowHeight);
                                setXY(cropTopRight, cropLayer.getX() + cropLayer.getWidth() - cropTopRight.getWidth(), cropLayer.getY() + cropLayer.getHeight() - croppedZoneMove_windowHeight);
                                setXY(cropBottomLeft, cropLayer.getX() + cropLayer.getWidth() - croppedZoneMove_windowWidth, cropLayer.getY() + cropLayer.getHeight() - cropBottomLeft.getHeight());
                                setXY(cropBottomRight, cropLayer.getX() + cropLayer.getWidth() - cropBottomRight.getWidth(), cropLayer.getY() + cropLayer.getHeight() - cropBottomRight.getHeight());
                                updateCroppedWindowSize(cropLayer);
                            }
                            // clamp to the right edge
                            if (croppedZoneMove_topRightCornerX + dx > cropLayer.getX() + cropLayer.getWidth() - cropBottomRight.getWidth()
                                    && croppedZoneMove_topLeftCornerY + dy > cropLayer.getY()
                                    && croppedZoneMove_bottomLeftCornerY + dy < cropLayer.getY() + cropLayer.getHeight() - cropBottomLeft.getHeight()) {
                                // Pinned to the right: the left handles sit windowWidth in from
                                // cropLayer's right edge, while y follows the drag.
                                setXY(cropTopLeft, cropLayer.getX() + cropLayer.getWidth() - croppedZoneMove_windowWidth, croppedZoneMove_topLeftCornerY + dy);
                                setXY(cropTopRight, cropLayer.getX() + cropLayer.getWidth() - cropTopRight.getWidth(), croppedZoneMove_topRightCornerY + dy);
                                setXY(cropBottomLeft, cropLayer.getX() + cropLayer.getWidth() - croppedZoneMove_windowWidth, croppedZoneMove_bottomLeftCornerY + dy);
                                setXY(cropBottomRight, cropLayer.getX() + cropLayer.getWidth() - cropBottomRight.getWidth(), croppedZoneMove_bottomRightCornerY + dy);
                                updateCroppedWindowSize(cropLayer);
                            }
                            // clamp to the top-right corner
                            if (croppedZoneMove_topRightCornerX + dx >= cropLayer.getX() + cropLayer.getWidth() - cropTopRight.getWidth()
                                    && croppedZoneMove_topLeftCornerY + dy <= cropLayer.getY()) {
                                setXY(cropTopLeft, cropLayer.getX() + cropLayer.getWidth() - croppedZoneMove_windowWidth, cropLayer.getY());
                                setXY(cropTopRight, cropLayer.getX() + cropLayer.getWidth() - cropTopRight.getWidth(), cropLayer.getY());
                                setXY(cropBottomLeft, cropLayer.getX() + cropLayer.getWidth() - croppedZoneMove_windowWidth, cropLayer.getY() + croppedZoneMove_windowHeight - cropBottomLeft.getHeight());
                                setXY(cropBottomRight, cropLayer.getX() + cropLayer.getWidth() - cropBottomRight.getWidth(), cropLayer.getY() + croppedZoneMove_windowHeight - cropBottomRight.getHeight());
                                updateCroppedWindowSize(cropLayer);
                            }
                            // clamp to the top edge
                            if (croppedZoneMove_topLeftCornerX + dx > cropLayer.getX()
                                    && croppedZoneMove_topRightCornerX + dx < cropLayer.getX() + cropLayer.getWidth() - cropTopRight.getWidth()
                                    && croppedZoneMove_topLeftCornerY + dy <= cropLayer.getY()) {
                                setXY(cropTopLeft, croppedZoneMove_topLeftCornerX + dx, cropLayer.getY());
                                setXY(cropTopRight, croppedZoneMove_topRightCornerX + dx, cropLayer.getY());
                                setXY(cropBottomLeft, croppedZoneMove_bottomLeftCornerX + dx, cropLayer.getY() + croppedZoneMove_windowHeight - cropBottomLeft.getHeight());
                                setXY(cropBottomRight, croppedZoneMove_bottomRightCornerX + dx, cropLayer.getY() + croppedZoneMove_windowHeight - cropBottomLeft.getHeight());
                                updateCroppedWindowSize(cropLayer);
                            }
                        }
                    }
                    // The gesture view sees a cancel, so the photo stays in place while the frame
                    // is dragged or while a touch outside the frame moves.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
        }
        return false;
    }

    /**
     * Keeps x and returns the y at that x on the line through the current top-left and
     * bottom-right handles. This keeps the frame's ratio while either of those handles moves.
     */
    private float[] transformValuesForGeneralDiagonal(float futurePositionX, float futurePositionY) {
        float dxc = futurePositionX - cropTopLeft.getX();
        float dxl = cropBottomRight.getX() - cropTopLeft.getX();
        float dyl = cropBottomRight.getY() - cropTopLeft.getY();
        return new float[]{futurePositionX, (dxc * dyl / dxl) + cropTopLeft.getY()};
    }

    /**
     * Uses the line through top-right and bottom-left instead: with those at (600,0) and (0,400),
     * an x of 300 gives a y of 200.
     */
    private float[] transformValuesForCollateralDiagonal(float futurePositionX, float futurePositionY) {
        float dxc = futurePositionX - cropTopRight.getX();
        float dxl = cropBottomLeft.getX() - cropTopRight.getX();
        float dyl = cropBottomLeft.getY() - cropTopRight.getY();
        return new float[]{futurePositionX, (dxc * dyl / dxl) + cropTopRight.getY()};
    }

    /**
     * The whole handle must stay inside parentContainer.
     */
    private boolean isFutureCoordinatesInParentContainer(View view, RelativeLayout parentContainer, float futurePositionX, float futurePositionY) {
        return futurePositionX <= parentContainer.getX() + parentContainer.getWidth() - view.getWidth()
                && futurePositionY <= parentContainer.getY() + parentContainer.getHeight() - view.getHeight()
                && futurePositionX >= parentContainer.getX()
                && futurePositionY >= parentContainer.getY();
    }

    /**
     * Keeps each handle on its own side of its neighbours. For example, bottom-right must stay
     * right of bottom-left's right edge and below top-right's bottom edge. For the left and top
     * handles, the bound subtracts the neighbour's size from its position, so with 40 px handles
     * and top-right at x 500, top-left must stay below 460. Any other id gives false.
     */
    private boolean isFutureCoordinatesInAcceptableRange(View view, float futurePositionX, float futurePositionY) {
        boolean returnResult = false;

        switch (view.getId()) {
            case R.id.crop_image_bottom_right:
                returnResult = futurePositionX > cropBottomLeft.getX() + cropBottomLeft.getWidth()
                        && futurePositionY > cropTopRight.getY() + cropTopRight.getHeight();
                break;
            case R.id.crop_image_bottom_left:
                returnResult = futurePositionX < cropBottomRight.getX() - cropBottomRight.getWidth()
                        && futurePositionY > cropTopLeft.getY() + cropTopLeft.getHeight();
                break;
            case R.id.crop_image_top_right:
                returnResult = futurePositionX > cropTopLeft.getX() + cropTopLeft.getWidth()
                        && futurePositionY < cropBottomRight.getY() - cropBottomRight.getHeight();
                break;
            case R.id.crop_image_top_left:
                returnResult = futurePositionX < cropTopRight.getX() - cropTopRight.getWidth()
                        && futurePositionY < cropBottomLeft.getY() - cropBottomLeft.getHeight();
                break;
        }
        return returnResult;
    }

    /**
     * Each side is divided by 5 as an integer before rounding, so the blur runs on a small bitmap.
     */
    private Bitmap minimize(Bitmap source) {
        return Bitmap.createScaledBitmap(
                source,
                Math.round(source.getWidth() / 5),
                Math.round(source.getHeight() / 5),
                false
        );
    }

    private Bitmap maximize(Bitmap source) {
        return Bitmap.createScaledBitmap(
                source,
                Math.round(source.getWidth() * 5),
                Math.round(source.getHeight() * 5),
                false
        );
    }

    private void hideCropScene() {
        scene.setVisibility(View.INVISIBLE);
    }

    private void showCropScene() {
        scene.setVisibility(View.VISIBLE);
    }

    /**
     * Disabled while a rotation is laid out; the last listener in rotateImage enables them again.
     */
    private void disableRotateAndFlipButton() {
        btnRotate.setEnabled(false);
        btnFlip.setEnabled(false);
    }

    private void enableRotateAndFlipButton() {
        btnRotate.setEnabled(true);
        btnFlip.setEnabled(true);
    }

    /**
     * Maps the crop rectangle from the screen onto the full-size image, with rotation and flip
     * applied. Each edge is shifted by half the gesture view's scaled size minus its image
     * position, then scaled by image size over scaled size: with a scaled width of 800 and a 4000
     * px image, 400 maps to 2000. Returns null if the transform fails.
     */
    private Bitmap cropBitmap() {
        Bitmap originalCopy = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight());
        originalCopy = rotateAndFlip(originalCopy, currentRotateAngle);
        Bitmap bitmap = null;
        if (originalCopy != null) {
            float[] cropCoordinates = blurLayer.getCurrentCropCoordinates();
            float photo_layer_x1 = (photoLayer.getScaledWidth() / 2) - photoLayer.getImageX() + cropCoordinates[0];
            float photo_layer_y1 = (photoLayer.getScaledHeight() / 2) - photoLayer.getImageY() + cropCoordinates[1];
            float photo_layer_x2 = (photoLayer.getScaledWidth() / 2) - photoLayer.getImageX() + cropCoordinates[2];
            float photo_layer_y2 = (photoLayer.getScaledHeight() / 2) - photoLayer.getImageY() + cropCoordinates[3];

            float area_X1 = originalCopy.getWidth() * photo_layer_x1 / photoLayer.getScaledWidth();
            float area_Y1 = originalCopy.getHeight() * photo_layer_y1 / photoLayer.getScaledHeight();
            float area_X2 = originalCopy.getWidth() * photo_layer_x2 / photoLayer.getScaledWidth();
            float area_Y2 = originalCopy.getHeight() * photo_layer_y2 / photoLayer.getScaledHeight();

            // The print-size extras cap the output size. A 0 in either one, which is the default,
            // means no cap.
            int printedW = getIntent().getIntExtra("printing_weight", 0);
            int printedH = getIntent().getIntExtra("printing_height", 0);

            int originalW = originalCopy.getWidth();
            int originalH = originalCopy.getHeight();

            int cropW = Math.round(area_X2 - area_X1);
            int cropH = Math.round(area_Y2 - area_Y1);

            float coef = 1;

            // scale down until the crop fits the printing size
            if ((cropW > printedW || cropH > printedH) && (printedH != 0) && (printedW != 0)) {
                // Shrinks by 0.1% per step until both sides fit. A 3000x2000 crop with a 1800x1200
                // cap stops near coef 0.6.
                while (cropW > printedW || cropH > printedH) {
                    coef -= 0.001f;
                    cropW = Math.round((area_X2 - area_X1) * coef);
                    cropH = Math.round((area_Y2 - area_Y1) * coef);
                }
            }

            // The rectangle and the whole image are scaled by the same coef, so the crop still
            // covers the same content.
            int newX1 = Math.round(area_X1 * coef);
            int newY1 = Math.round(area_Y1 * coef);
            int newX2 = Math.round(area_X2 * coef);
            int newY2 = Math.round(area_Y2 * coef);

            int newImageW = Math.round(originalW * coef);
            int newImageH = Math.round(originalH * coef);

            if (coef != 1) {
                originalCopy = Bitmap.createScaledBitmap(originalCopy, newImageW, newImageH, true);
            }

            // Each edge is rounded separately, so the final size can differ from cropW or cropH by
            // a pixel.
            bitmap = Bitmap.createBitmap(originalCopy, newX1, newY1, newX2 - newX1, newY2 - newY1);
        }
        return bitmap;
    }

    /**
     * Rotates the shown photo a quarter turn: counterclockwise when unflipped, clockwise before
     * mirroring when flipped, so on screen the image turns the same way in both cases. The scene
     * is hidden and the buttons disabled while chained layout passes resize the crop and blur
     * layers, place the default frame and then show the scene again. The angle is reset at plus or
     * minus 360 only after the bitmap is built, because that angle and 0 give the same rotation.
     */
    @Override
    public void rotateImage() {
        hideCropScene();
        disableRotateAndFlipButton();
        photoLayer.reset();
        blurLayer.reset();

        if (isFlipped) {
            currentRotateAngle += 90;
        } else {
            currentRotateAngle -= 90;
        }

        // Each rotation starts from the unrotated downsized source and applies the total angle.
        Bitmap rotatedSource = rotateBitmap(source, currentRotateAngle);
        rotatedSource = resizeSourceForParentContainer(rotatedSource, scene);

        photoLayer.setImageDrawable(new BitmapDrawable(getResources(), rotatedSource));
        // When flipped, the rotated and resized bitmap is mirrored afterwards, in the same order
        // rotateAndFlip uses.
        if (isFlipped) {
            photoLayer.setImageDrawable(new BitmapDrawable(getResources(),
                    flipBitmap(((BitmapDrawable) photoLayer.getDrawable()).getBitmap())));
        }
        // photoLayer takes the rotated bitmap's size, so its width and height swap on each quarter
        // turn.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                rotatedSource.getWidth(), rotatedSource.getHeight());
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        photoLayer.setLayoutParams(params);
        photoLayer.setAdjustViewBounds(true);
        photoLayer.requestLayout();

        ViewTreeObserver.OnGlobalLayoutListener firstLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                removeGlobalListenerFromView(photoLayer, this);
                buildCropLayerAroundView(photoLayer);
                buildBlurLayerOnView(photoLayer);
                cropLayer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @Override
                            public void onGlobalLayout() {
                                removeGlobalListenerFromView(cropLayer, this);
                                setDefaultCornersPosition(cropLayer, aspectRatioX, aspectRatioY);

                                final ViewTreeObserver.OnGlobalLayoutListener secondLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

                                    @Override
                                    public void onGlobalLayout() {
                                        removeGlobalListenerFromView(cropBottomRight, this);
                                        showCropScene();
                                        enableRotateAndFlipButton();
                                    }
                                };
                                cropBottomRight.getViewTreeObserver()
                                        .addOnGlobalLayoutListener(secondLayoutListener);
                            }

                        });
            }
        };
        photoLayer.getViewTreeObserver().addOnGlobalLayoutListener(firstLayoutListener);

        if (Math.abs(currentRotateAngle) == 360) {
            currentRotateAngle = 0;
        }
        checkAndUpdateModifiedState();
    }

    /**
     * Mirrors the shown photo and its blur in place and toggles isFlipped; the crop frame stays
     * where it is. If there is no drawable yet, only the flag changes.
     */
    @Override
    public void flipImage() {
        isFlipped = !isFlipped;
        try {
            photoLayer.setImageDrawable(new BitmapDrawable(getResources(),
                    flipBitmap(((BitmapDrawable) photoLayer.getDrawable()).getBitmap())));
            blurLayer.setImageDrawable(new BitmapDrawable(getResources(),
                    flipBitmap(((BitmapDrawable) blurLayer.getDrawable()).getBitmap())));
        } catch (NullPointerException e) {
            // do nothing now
        }
        checkAndUpdateModifiedState();
    }

    private void setFonts() {
        btnReset.setTypeface(FontUtils.getTypeface("fonts/Roboto-Light.ttf", getApplicationContext()));
        btnDone.setTypeface(FontUtils.getTypeface("fonts/Roboto-Regular.ttf", getApplicationContext()));
    }

    /**
     * Fits the longer side to the container, then shrinks the height by 0.1% per step (at least a
     * pixel) and sets the width from the aspect ratio, until both sides fit.
     * Example: 4000x3000 in 1000x600 starts at 1000x750 and ends near 800x600. The container must
     * already be laid out, since zero sizes give a bitmap that createScaledBitmap rejects.
     */
    public Bitmap resizeSourceForParentContainer(Bitmap source, ViewGroup container) {
        int height;
        int width;
        float aspectRatio = (float) source.getWidth() / (float) source.getHeight();
        if (source.getHeight() < source.getWidth()) {
            width = container.getWidth();
            height = Math.round((float) width / aspectRatio);
        } else {
            height = container.getHeight();
            width = Math.round((float) height * aspectRatio);
        }

        while (height > container.getHeight() || width > container.getWidth()) {
            height = (int) (height * 0.999f);
            width = Math.round((float) height * aspectRatio);
        }

        return Bitmap.createScaledBitmap(source, width, height, false);
    }

    /**
     * Records the state and reports it to the presenter as a boolean on every check, even when the
     * state has not changed.
     */
    private void changeModifiedState(ModifiedState state) {
        this.state = state;
        if (getPresenter() != null) {
            getPresenter().onModifiedStateChanged(state == ModifiedState.MODIFIED);
        }
    }

    /**
     * Reads "product_type"; an unknown or missing type falls back to a square 4:4 frame. For the
     * non-square sizes X is the longer side, so the frame is landscape, for example 7:5 for
     * DIM5X7.
     */
    private void setAspectRatio() {
        int productType = getIntent().getIntExtra("product_type", 0);
        switch (productType) {
            case Photo.DIM4X6:
                aspectRatioX = 6;
                aspectRatioY = 4;
                break;
            case Photo.DIM5X7:
                aspectRatioX = 7;
                aspectRatioY = 5;
                break;
            case Photo.DIM8X10:
                aspectRatioX = 10;
                aspectRatioY = 8;
                break;
            case Photo.DIM4x4:
                aspectRatioX = 4;
                aspectRatioY = 4;
                break;
            case Photo.DIM5x5:
                aspectRatioX = 5;
                aspectRatioY = 5;
                break;
            case Photo.DIM8x8:
                aspectRatioX = 8;
                aspectRatioY = 8;
                break;
            default:
                aspectRatioX = 4;
                aspectRatioY = 4;
                break;
        }
    }

    private void setCornersVisibility(int visibility) {
        cropTopLeft.setVisibility(visibility);
        cropTopRight.setVisibility(visibility);
        cropBottomLeft.setVisibility(visibility);
        cropBottomRight.setVisibility(visibility);
    }

    /**
     * Result of checkAndUpdateModifiedState; changeModifiedState reports it to the presenter as a
     * boolean.
     */
    private enum ModifiedState {
        MODIFIED,
        UNMODIFIED
    }

}
