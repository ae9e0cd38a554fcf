/*
 * Loads an image for cropping from either a web address or a local file path, optionally shrinks
 * it, and passes the bitmap to the presenter. requestBitmap decodes on the Rx io scheduler and
 * delivers on the main thread, and decodeUri chooses the source by matching the URI string against
 * a URL pattern. Network images are downloaded at full size and then scaled according to their
 * in-memory byte count. Local files are subsampled during decoding according to their file size.
 */
package com.evvolor.app.models;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.evvolor.app.interfaces.models.CropImageModelActions;
import com.evvolor.app.interfaces.presenters.CropImagePresenterActions;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CropImageModelController extends BaseModelController<CropImagePresenterActions.ModelActions> implements CropImageModelActions {

    public CropImageModelController(CropImagePresenterActions.ModelActions presenter) {
        super(presenter);
    }

    /* RxJava Section */
    @Override
    public void requestBitmap(Uri imageUri, boolean downgradeIfNeeded) {
        // The source emits one bitmap; an error becomes a null item, so processBitmap still runs
        // and the presenter receives null, as it also does when a download or decode fails.
        Observable.create((Observable.OnSubscribe<Bitmap>) subscriber -> subscriber.onNext(decodeUri(imageUri, downgradeIfNeeded)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(throwable -> {
                    processError(throwable);
                    return null;
                })
                .subscribe(o -> processBitmap(o, downgradeIfNeeded));
    }

    private Object processError(Throwable throwable) {
        return null;
    }

    private Bitmap decodeUri(Uri imageUri, boolean downgradeIfNeeded) {

        Pattern pattern = Pattern.compile("^((https?|ftp/http)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");
        Matcher matcher = pattern.matcher(imageUri.toString());

        Bitmap handleImage;
        if (matcher.find()) { // Network image
            handleImage = getBitmapFromURL(imageUri.toString());

            // Thresholds are 1, 3 and 10 MiB of pixel memory. For example, a 1000x800 ARGB_8888
            // bitmap uses 3,200,000 bytes, which is above 3 MiB, so it is scaled by 0.25 to
            // 250x200.
            if (downgradeIfNeeded && handleImage != null && handleImage.getByteCount() >= 1048576) {
                if (handleImage.getByteCount() > 1048576 && handleImage.getByteCount() <= 3145728) {
                    handleImage = Bitmap.createScaledBitmap(handleImage,
                            Math.round(handleImage.getWidth() * 0.5f),
                            Math.round(handleImage.getHeight() * 0.5f), false);
                } else if (handleImage.getByteCount() > 3145728 && handleImage.getByteCount() <= 10485760) {

                    handleImage = Bitmap.createScaledBitmap(handleImage,
                            Math.round(handleImage.getWidth() * 0.25f),
                            Math.round(handleImage.getHeight() * 0.25f), false);
                } else if (handleImage.getByteCount() > 10485760) {
                    handleImage = Bitmap.createScaledBitmap(handleImage,
                            Math.round(handleImage.getWidth() * 0.125f),
                            Math.round(handleImage.getHeight() * 0.125f), false);
                }
            }
        } else { // Local image
            BitmapFactory.Options bitmapFO = new BitmapFactory.Options();
            bitmapFO.inPreferredConfig = Bitmap.Config.ARGB_4444;

            File photo = new File(imageUri.getPath());

            // Sample size follows file size in bytes. For example, a 5 MiB photo gets 4 and is
            // decoded at a quarter of its width and height.
            if (downgradeIfNeeded) {

                if (photo.length() <= 1048576) {
                    bitmapFO.inSampleSize = 1;
                } else if (photo.length() > 1048576 && photo.length() <= 3145728) {
                    bitmapFO.inSampleSize = 2;
                } else if (photo.length() > 3145728 && photo.length() <= 10485760) {
                    bitmapFO.inSampleSize = 4;
                } else {
                    bitmapFO.inSampleSize = 8;
                }
            } else {
                bitmapFO.inSampleSize = 1;
            }

            handleImage = BitmapFactory.decodeFile(imageUri.getPath(), bitmapFO);
        }

        return handleImage;
    }

    private void processBitmap(Bitmap bitmap, boolean downgradeIfNeeded) {
        if (getPresenter() != null) {
            // The same flag given to requestBitmap chooses the callback, so a downgraded copy and
            // a full-quality copy arrive separately; nothing is delivered once the presenter is
            // cleared.
            if (downgradeIfNeeded) {
                getPresenter().onDowngradedBitmapCreated(bitmap);
            } else {
                getPresenter().onOriginalQualityBitmapCreated(bitmap);
            }
        }
    }

    /**
     * Blocking network read that relies on requestBitmap running it on the io scheduler. An
     * IOException yields null, and the connection is disconnected in finally.
     */
    private static Bitmap getBitmapFromURL(String src) {
        Bitmap myBitmap = null;
        HttpURLConnection httpURLConnection = null;
        try {
            URL url = new URL(src);
            httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.connect();
            InputStream inputStream = httpURLConnection.getInputStream();
            myBitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
        } catch (IOException ignored) {
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
        return myBitmap;
    }
}
