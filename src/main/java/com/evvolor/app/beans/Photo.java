/*
 * Holds one photo in a print order: its paper size, paper type, quantity and device path, plus
 * upload flags and an optional transformed copy. The paper size code sets the target pixel size in
 * getPrintingWidth and getPrintingHeight. It also drives the aspect check in
 * paperSizeMatchImageFileSize, which measures the image through getImageDimensions and
 * ImageDimensions.match. That check reads the transformed copy in the app's files directory when
 * it exists, and otherwise the original file. The transformed file name embeds id and fileName, so
 * setID and setFileName should run before getTransformedFile is used.
 */
package com.evvolor.app.beans;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.gson.annotations.Expose;
import com.evvolor.app.utils.AbstractMainApplication;

import java.io.File;
import java.io.IOException;

public class Photo implements DbPhoto {
    private static final String TAG = Photo.class.getSimpleName();

	public static final int PAPER_GLOSS = 1;
	public static final int PAPER_MATT = 2;
	
	/**
	 * Paper size codes stored in paperSize; ProductPrice maps these same values to a display
	 * order.
	 */
	public static final int DIM4X6 = 1;
	public static final int DIM5X7 = 2;
	public static final int DIM8X10 = 3;
	public static final int	DIM4x4 = 4;
	public static final int DIM5x5 = 5;
	public static final int DIM8x8 = 6;
	
	/**
	 * Target print resolutions per size code; rectangular sizes give the long side as width,
	 * square sizes use equal sides.
	 */
	private static final int DIM4X6_W = 1200; //pixels
	private static final int DIM4X6_H = 800; //pixels
	private static final int DIM5X7_W = 2100; //pixels
	private static final int DIM5X7_H = 1500; //pixels
	private static final int DIM8X10_W = 3000; //pixels
	private static final int DIM8X10_H = 2400; //pixels
	private static final int	DIM4x4_W = 800; //pixels
	private static final int DIM4x4_H = 800; //pixels
	private static final int DIM5x5_W = 1500; //pixels
	private static final int DIM5x5_H = 1500; //pixels
	private static final int DIM8x8_W = 2400; //pixels
	private static final int DIM8x8_H = 2400; //pixels


	private int id;

	@Expose private int paperSize;
	@Expose  private int paperType;
	@Expose private int quantity;

	@Expose  private String fileName;

	private String deviceFileName;
	private String thumbnailData;
	private long deviceId;
	private boolean uploaded;
	private boolean currentlyUploading;

	private String transformedImageFile;
	/**
	 * Starts at -1 until setFilterId is called.
	 */
	private Integer filterId = -1;

	public Photo() {
		super();
	}

	/**
	 * New photos start not uploaded and not uploading; id and fileName stay unset until setID and
	 * setFileName are called.
	 */
	public Photo(int size, int type, int qty, String deviceFile, String thumbnailData, long deviceId) {
		super();
		this.paperSize = size;
		this.paperType = type;
		this.quantity = qty;
		this.deviceFileName = deviceFile;
		this.uploaded = false;
		this.thumbnailData = thumbnailData;
		this.deviceId = deviceId;
		currentlyUploading = false;
	}

	public int getID() {return id;}
	public void setID(int photo_id) {this.id = photo_id;}

	public int getPaperSize() {
		return paperSize;
	}

	public void setPaperSize(int paperSize) {
		this.paperSize = paperSize;
	}

	public int getPaperType() {
		return paperType;
	}

	public void setPaperType(int paperType) {
		this.paperType = paperType;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@Override
	public String getDeviceFileName() { return deviceFileName; }
	public void setDeviceFileName(String file_name) { this.deviceFileName = file_name; }

	/**
	 * The paper size code doubles as the product category.
	 */
	public int getProductCategory() {
		return paperSize;
	}
	
	/**
	 * Keeps the part after the last slash, so /sdcard/DCIM/a.jpg gives a.jpg; with no slash
	 * lastIndexOf returns -1 and the whole string is kept. Requires deviceFileName to be set.
	 */
	public void setFileName() {
		this.fileName = deviceFileName.substring(deviceFileName.lastIndexOf("/") + 1);
	}

	public String getFileName() { return fileName; }

	public long getDeviceId() { return deviceId; }
	public void setDeviceId(int deviceId) { this.deviceId = deviceId; }

	public String getThumbnailData() { return thumbnailData; }
	public void setThumbnailData(String thumbnailData) { this.thumbnailData = thumbnailData; }

	public boolean isUploaded() { return uploaded; }
	public void wasUploaded() { this.uploaded = true; }
	/**
	 * Any nonzero value counts as uploaded, while the int form of setCurrentlyUploading counts
	 * only exactly 1 as true.
	 */
	public void setUploaded(int uploaded) { this.uploaded = uploaded != 0; }

	public boolean isCurrentlyUploading() { return currentlyUploading; }
	public void setCurrentlyUploading(boolean isCurrentlyUploading) { this.currentlyUploading = isCurrentlyUploading; }
	public void setCurrentlyUploading(int isCurrentlyUploading) { this.currentlyUploading = isCurrentlyUploading == 1; }

	public String getTransformedImageFile() {
		return transformedImageFile;
	}

	public void setTransformedImageFile(String transformedImageFile) {
		this.transformedImageFile = transformedImageFile;
	}

	public Integer getFilterId() {
		return filterId;
	}

	public void setFilterId(Integer filterId) {
		this.filterId = filterId;
	}

	/**
	 * Prefers the transformedImageFile path when it is non-empty; this field is separate from the
	 * file built by getTransformedFile.
	 */
	public String getImageFileForUpload() {
		return !TextUtils.isEmpty(transformedImageFile) ? transformedImageFile : deviceFileName;
	}

	@Override
	public String toString() {
		return "Photo [paperSize=" + paperSize + ", paperType="
				+ paperType + ", quantity=" + quantity + ", deviceFileName="
				+ deviceFileName + "]";
	}
	
	/**
	 * For example, DIM5X7 gives 2100; any paperSize outside the six size codes returns 0, and
	 * getPrintingHeight follows the same rule.
	 */
	public int getPrintingWidth() {
		int width = 0;
		
		switch(paperSize) {
			case DIM4X6:
				width = DIM4X6_W;
				break;
			case DIM5X7:
				width = DIM5X7_W;
				break;
			case DIM8X10:
				width = DIM8X10_W;
				break;
			case DIM4x4:
				width = DIM4x4_W;
				break;
			case DIM5x5:
				width = DIM5x5_W;
				break;
			case DIM8x8:
				width = DIM8x8_W;
				break;
		}
		
		return width;
	}
	
	public int getPrintingHeight() {
		int height = 0;
		
		switch(paperSize) {
			case DIM4X6:
				height = DIM4X6_H;
				break;
			case DIM5X7:
				height = DIM5X7_H;
				break;
			case DIM8X10:
				height = DIM8X10_H;
				break;
			case DIM4x4:
				height = DIM4x4_H;
				break;
			case DIM5x5:
				height = DIM5x5_H;
				break;
			case DIM8x8:
				height = DIM8x8_H;
				break;
		}
		
		return height;
	}

	public Uri getUri(){
		return Uri.fromFile(new File(getDeviceFileName()));
	}

	@Override
	public File getTransformedFile(){
		// Lives in the application's internal files directory, taken from the
		// AbstractMainApplication singleton.
		return new File(AbstractMainApplication.getInstance().getFilesDir(), getTransformedFileName());
	}

	/**
	 * Id 7 with fileName a.jpg gives transformed_7_a.jpg; if setFileName never ran, string
	 * concatenation inserts the text null.
	 */
	private String getTransformedFileName(){
		return "transformed_"+id+"_"+getFileName();
	}

	@Override
	public Uri getUriRespectTransformation() {
		// Checks the disk on every call, so a transformed copy written later is picked up without
		// any other state change.
		return getTransformedFile().exists() ? Uri.fromFile(getTransformedFile()) : getUri();
	}

	/**
	 * Compares the raw bitmap width and height with the paper's aspect ratio; match does not
	 * consult the EXIF orientation.
	 */
	public boolean paperSizeMatchImageFileSize(){
		String path = getUriRespectTransformation().getPath();
        final ImageDimensions imageDimensions = getImageDimensions(path);
        return imageDimensions.match(getPaperSize());
	}

	public static ImageDimensions getImageDimensions(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int width = options.outWidth;
        final int heghth = options.outHeight;
        Integer orientation = null;
        try {
            // Orientation defaults to 1 when the tag is absent and stays null when the EXIF read
            // throws; the error is logged and sent to Crashlytics, not rethrown.
            ExifInterface exifInterface = new ExifInterface(path);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
        }
        catch (IOException e) {
            Log.e(TAG, e.getMessage());
            Crashlytics.logException(e);
        }
        return new ImageDimensions(width, heghth, orientation);
    }

    public static class ImageDimensions{
        public final int height;
        public final int width;
        public final Integer orientation;//	ORIENTATION_NORMAL	1
        //ORIENTATION_ROTATE_90	6
        //ORIENTATION_ROTATE_270	8
        //ORIENTATION_ROTATE_180	3

        ImageDimensions(int width, int height, Integer orientation) {
            this.height = height;
            this.width = width;
            this.orientation = orientation;
        }

        /**
         * Rectangular sizes accept either orientation by testing both ratios. Square sizes allow
         * the sides to differ by at most one pixel, so 800x801 matches and 800x810 does not.
         * Unknown codes return false.
         */
        boolean match(int photoSize){
            boolean result = false;
            switch (photoSize){
                case Photo.DIM4X6: result = isProportionalTo(4, 6) || isProportionalTo(6, 4);
                    break;
                case Photo.DIM5X7: result = isProportionalTo(5, 7) || isProportionalTo(7, 5);
                    break;
                case Photo.DIM8X10: result = isProportionalTo(8, 10) || isProportionalTo(10, 8);
                    break;
                case Photo.DIM4x4:
                case Photo.DIM5x5:
                case Photo.DIM8x8: result = Math.abs(width-height) <= 1;
                    break;
            }
            return result;
        }

		/*
     * Return true if given parameters are proportional to current size, taking in account deltas
	 */
        private boolean isProportionalTo(int w, int h) {
            // The error is taken relative to the expected ratio, with a 10% tolerance. For
            // 1200x800 the ratio is 1.5: against 6:4 (1.5) the error is 0 and it matches, while
            // against 4:6 (0.667) the error is about 1.25 and it does not.
            float prop = (float) width / (float) height;
            float expectedProp = (float) w / (float) h;
            boolean propOk = Math.abs(prop - expectedProp) / expectedProp <= 0.1f;
            return propOk;
        }
    }
	
}
