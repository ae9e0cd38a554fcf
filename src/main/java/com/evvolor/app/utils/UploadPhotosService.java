/*
 * Uploads every not-yet-uploaded image of the stored pre-orders to the uploads API as an
 * IntentService, one multipart request per image, and sends progress, preview, error, empty and
 * success events on RxBus. Each image is scaled to its printing size, written as a temporary JPEG
 * and posted with the order id from shared preferences. It is then marked uploaded in Realm, so a
 * later run sends only the remaining ones. The first failure stops the loop and the service;
 * otherwise local pre-order data is deleted, the server is told the order is complete and the
 * saved order is cleared.
 */
package com.evvolor.app.utils;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.bus.RxBus;
import com.evvolor.app.bus.events.EmptyEvent;
import com.evvolor.app.bus.events.ErrorEvent;
import com.evvolor.app.bus.events.ImagePreviewEvent;
import com.evvolor.app.bus.events.ProgressEvent;
import com.evvolor.app.bus.events.SuccessEvent;
import com.evvolor.app.ui.activities.PaymentActivity;
import com.evvolor.app.utils.exceptions.NetworkException;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UploadPhotosService extends IntentService {

    private static final String TAG = UploadPhotosService.class.getSimpleName();
    /**
     * Set by a failed upload and read both by the loop, to stop early, and by the completion step,
     * which runs only while it stays false; reset at the start of each intent.
     */
    private boolean error;

    private ImageUtils imageUtils = new ImageUtils();
    private OkHttpClient httpClient = new OkHttpClient();

    public UploadPhotosService() {
        super("UploadPhotosService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        error = false;
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        SharedPreferences settings = getSharedPreferences("prefFile", Context.MODE_PRIVATE);
        // Defaults to 0 when no order id has been saved; that value is still sent with every
        // upload and with the status call.
        int orderId = settings.getInt("orderId", 0);

        Realm realm = Realm.getDefaultInstance();
        RealmResults<PreOrder> items = realm.where(PreOrder.class).findAll();
        if (items != null) {
            List<DbImage> allImages = new ArrayList<>();
            for (PreOrder i : items) {
                allImages.addAll(i.getImages());
            }
            List<DbImage> toUpload = new ArrayList<>();
            // Every image, already uploaded or not, gets its index across all pre-orders as its
            // uploading name, and only those not marked uploaded are queued.
            for (int i = 0; i < allImages.size(); i++) {
                allImages.get(i).setUploadingName(i);
                if (!allImages.get(i).isUploaded()) {
                    toUpload.add(allImages.get(i));
                }
            }
            Crashlytics.log(Log.DEBUG, TAG, "Going to upload: " + allImages.size() + " photos.");
            int allPhotos = allImages.size();
            // One-based count of the photo about to be sent: with 10 images of which 4 were
            // uploaded before, toUpload holds 6 and currentFile starts at 7.
            int currentFile = allImages.size() - toUpload.size() + 1;
            RxBus.getInstance().send(new ProgressEvent(allPhotos, currentFile));

            for (int i = 0; i < toUpload.size(); i++) {
                if (error) {
                    break;
                }
                DbImage img = toUpload.get(i);
                RxBus.getInstance().send(new ImagePreviewEvent(img));
                Bundle params = new Bundle();
                // currentFile + i is the one-based position of this image among all images, used
                // in every analytics event for it.
                params.putFloat("value", currentFile + i);
                mFirebaseAnalytics.logEvent("upload_start", params);
                if (!img.isUploaded()) {
                    File file = null;
                    Exception exception = null;
                    try {
                        // Both the scaling and the request throw on failure, so reaching the
                        // finally block without an exception means the server accepted the image.
                        file = getImageToUpload(img);
                        uploadPhoto(orderId, img.getUploadingName(), file);
                    } catch (Exception e) {
                        exception = e;
                        Bundle params3 = new Bundle();
                        params3.putFloat("value", currentFile + i);
                        params3.putString("error_msg", e.toString());
                        mFirebaseAnalytics.logEvent("upload_error", params3);
                        error = true;
                    } finally {
                        if (file != null) {
                            file.delete();
                        }
                        // On failure the Realm is closed here and cancelService reports the
                        // exception with the loop index i; the error flag then ends the loop on
                        // its next pass and skips the completion step.
                        if (exception != null) {
                            realm.close();
                            cancelService(exception, i, orderId);
                        } else {
                            Bundle params2 = new Bundle();
                            params2.putFloat("value", currentFile + i);
                            mFirebaseAnalytics.logEvent("upload_uploaded", params2);
                            int currentUploaded = currentFile + i + 1;
                            // Reports the count after this upload, capped at the total: with 10
                            // images, currentFile 7 and i 5, the value 13 is reported as 10.
                            RxBus.getInstance().send(new ProgressEvent(allPhotos, currentUploaded >= allPhotos ? allPhotos : currentUploaded));
                            // Marking the image uploaded inside a transaction lets a later run,
                            // after a failure, leave it out when building toUpload.
                            realm.beginTransaction();
                            img.setUploaded(true);
                            realm.commitTransaction();
                        }
                    }
                }
            }
        } else {
            // Without pre-order results, the saved order is cleared and an EmptyEvent is sent
            // instead of uploading anything.
            cancelService(null, null, 0);
        }
        if (!error) {
            // Deletes every pre-order and image record in one transaction, first removing the
            // local files of network images and any cropped copy; a failed file delete is ignored.
            if (!realm.isClosed()) {
                realm.beginTransaction();
                RealmResults<PreOrder> results = realm.where(PreOrder.class).findAll();
                results.deleteAllFromRealm();
                RealmResults<DbImage> results2 = realm.where(DbImage.class).findAll();
                for (DbImage image : results2) {
                    if (image.isNetwork()) {
                        try {
                            new File(image.getImageData()).delete();
                        } catch (Exception ignored) {
                        }
                    }
                    if (!TextUtils.isEmpty(image.getCroppedImageData())) {
                        try {
                            new File(image.getCroppedImageData()).delete();
                        } catch (Exception ignored2) {
                        }
                    }
                }
                results2.deleteAllFromRealm();
                realm.commitTransaction();
                realm.close();
            }
            // Gson serialises the two fields under their Java names, orderId and uploadComplete.
            String jsonRequest = new Gson().toJson(new UploadCompleteRequest(orderId, true));
            Request request = new Request.Builder()
                    .url(AppProperties.UPLOADS_API_URL.concat("/orders/status"))
                    .post(RequestBody.create(PaymentActivity.JSON, jsonRequest))
                    .build();
            try {
                // A failed status call or an error reply is only logged; the order is still
                // cleared and success reported.
                Response status = httpClient.newCall(request).execute();
                status.close();
                if (!status.isSuccessful()) {
                    throw new IOException("Got error from " + request.url() + " code: " + status.code());
                }
            } catch (IOException e) {
                Crashlytics.logException(e);
                Bundle params3 = new Bundle();
                params3.putString("error_msg", e.toString());
                mFirebaseAnalytics.logEvent("upload_complete_error", params3);
            }
            clearOrder();
            RxBus.getInstance().send(new SuccessEvent());

            Crashlytics.log(Log.INFO, TAG,
                    "Order: " + orderId +
                            ". Saved currency: " + AbstractMainApplication.getSavedCurrency() +
                            ". Sim: " + AbstractMainApplication.getSimCode() +
                            ". Net: " + AbstractMainApplication.getNetCode() +
                            ". Locale: " + AbstractMainApplication.getLocaleCode());
        }
    }

    /**
     * Resets postPurchaseFlag and removes the stored orderId in one asynchronous apply, so a later
     * read of orderId returns its default.
     */
    private void clearOrder() {
        SharedPreferences settings = getSharedPreferences("prefFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("postPurchaseFlag", false);
        editor.remove("orderId");
        editor.apply();
    }

    /**
     * Scales the source to the image's printing width and height and stores the result as a JPEG
     * named after its uploading name; when scaling yields null, the source file path is returned
     * as is.
     */
    private File getImageToUpload(DbImage img) throws IOException {
        Bitmap bitmap = imageUtils.scaleImage(img.getImageFileForUpload(), img.getPrintingWidth(), img.getPrintingHeight(), 0);
        File file;
        if (bitmap != null) {
            file = storeBitmap(bitmap, img.getUploadingName());
            bitmap.recycle();
        } else {
            file = new File(img.getImageFileForUpload());
        }
        return file;
    }

    /**
     * count is the index of the failed image in the upload queue, or null when nothing was found
     * to upload; stopSelf ends the service after either event.
     */
    private void cancelService(Exception exception, Integer count, int orderId) {
        if (exception != null) {
            registerException(exception, orderId);
            RxBus.getInstance().send(new ErrorEvent(exception, count));
        } else {
            clearOrder();
            RxBus.getInstance().send(new EmptyEvent());
        }
        stopSelf();
    }

    private void registerException(Exception e, int orderId) {
        Crashlytics.log(Log.ERROR, TAG, "Order: " + orderId + ". Photos upload failed: " + e.toString());
        Crashlytics.logException(e);
    }

    /**
     * Sends a multipart form with the order id, the uploading name as fileName and the JPEG as the
     * avatar part; an IOException from the call and any non-2xx reply are both raised as
     * NetworkException.
     */
    private void uploadPhoto(int orderId, String attributeValue, File imageData) throws NetworkException {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("order_id", Integer.toString(orderId));
        builder.addFormDataPart("fileName", attributeValue);
        builder.addFormDataPart("avatar", imageData.getName(), RequestBody.create(MediaType.parse("image/jpeg"), imageData));
        RequestBody requestBody = builder.build();
        Request request = new Request.Builder()
                .url(AppProperties.UPLOADS_API_URL.concat("/photos/upload"))
                .post(requestBody)
                .build();
        Response response;
        try {
            response = httpClient.newCall(request).execute();
        } catch (IOException e) {
            throw new NetworkException(e);
        }
        // Closing first releases the connection; the status code read below is still available
        // after close.
        response.close();
        if (response != null && !response.isSuccessful()) {
            String error = "Got error from " + AppProperties.UPLOADS_API_URL.concat("/photos/upload") + " code: " + response.code();
            throw new NetworkException(error);
        }
    }

    /**
     * Writes to the external storage root under the given name, overwriting any file there;
     * closing the buffered stream also closes the file stream.
     */
    private File storeBitmap(Bitmap imageData, String filename) throws IOException {
        File path = Environment.getExternalStorageDirectory();
        File file = new File(path, filename);
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
            imageData.compress(Bitmap.CompressFormat.JPEG, 95, bos);
            bos.flush();
        } finally {
            bos.close();
        }
        return file;
    }

    /**
     * JSON body of the order status call that marks the order's uploads as complete.
     */
    private static class UploadCompleteRequest {
        @Expose
        final int orderId;
        @Expose
        final boolean uploadComplete;

        UploadCompleteRequest(int orderId, boolean uploadComplete) {
            this.orderId = orderId;
            this.uploadComplete = uploadComplete;
        }
    }
}
