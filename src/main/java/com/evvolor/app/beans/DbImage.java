package com.evvolor.app.beans;

import android.text.TextUtils;

import com.evvolor.app.interfaces.ImageActions;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

/**
 * One image of a pre-order, stored in Realm. productType is the paper size code of Photo.
 */
public class DbImage extends RealmObject {

    private long id;
    private int imageHeight;
    private int imageSize;
    private int imageWidth;
    private String imageData;
    private String croppedImageData;
    private String thumbnailData;
    private int count;
    private int productType;
    private boolean network;
    private boolean uploaded;
    @Ignore
    private String uploadingName;

    public DbImage() {
    }

    /**
     * Copies the selected image and starts with one copy.
     */
    public void setData(ImageActions image) {
        this.id = image.getId();
        this.imageData = image.getImageData();
        this.thumbnailData = image.getThumbnailData();
        this.network = image.isNetwork();
        this.count = 1;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isNetwork() {
        return network;
    }

    public String getImageData() {
        return imageData;
    }

    public String getCroppedImageData() {
        return croppedImageData;
    }

    public void setCroppedImageData(String croppedImageData) {
        this.croppedImageData = croppedImageData;
    }

    public String getThumbnailData() {
        return thumbnailData;
    }

    /**
     * The part of imageData after the last '/', e.g. "/sdcard/DCIM/a.jpg" gives "a.jpg".
     */
    public String getFileName() {
        return imageData.substring(imageData.lastIndexOf("/") + 1);
    }

    /**
     * The cropped file when one is set, else the original image file.
     */
    public String getImageFileForUpload() {
        return !TextUtils.isEmpty(croppedImageData) ? croppedImageData : imageData;
    }

    /**
     * Same pixel sizes as a Photo of this paper size; unknown codes give 0.
     */
    public int getPrintingWidth() {
        Photo photo = new Photo();
        photo.setPaperSize(productType);
        return photo.getPrintingWidth();
    }

    public int getPrintingHeight() {
        Photo photo = new Photo();
        photo.setPaperSize(productType);
        return photo.getPrintingHeight();
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }

    /**
     * index is the 0-based position over all images of all pre-orders. The name is the one Order
     * gives that file in its simplePrints, e.g. index 2 and "a.jpg" give "3_a.jpg".
     */
    public void setUploadingName(int index) {
        this.uploadingName = (index + 1) + "_" + getFileName();
    }

    public String getUploadingName() {
        return uploadingName;
    }
}
