package com.evvolor.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;

import bolts.Task;

import com.evvolor.app.beans.photobooks.PageLayoutConfig;
import com.evvolor.app.beans.photobooks.PhotobookConfig;
import com.evvolor.app.beans.photobooks.PhotobookPage;
import com.evvolor.app.beans.photobooks.PhotobookPhoto;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.util.Args;

/**
 * Renders one photobook page as a 300 dpi JPEG. The cover (position 0) is a wide sheet holding
 * both covers and the spine, with the photos on its right-hand half.
 */
public class PhotobookPageJpegGenerator {

    /**
     * A single thread, so page renders queued here run one after another and never overlap.
     */
    public static final Executor SINGLE_THREAD_BACGROUND = Executors.newSingleThreadExecutor();

    public static Task<File> generateOutputJpg(PhotobookPage photobookPage) {
        PageLayoutConfig layout = photobookPage.getPageLayout();
        List<PhotobookPhoto> photos = photobookPage.getPhotos();
        PhotobookConfig photobookConfig = photobookPage.photobook.getPhotobookConfig();
        UnitConverter converter = new UnitConverter(photobookConfig.unit);

        final int numberOfChosenPhotos = photobookPage.getNumberOfChosenPhotos();
        final boolean isCover = photobookPage.position == 0;
        // These checks run on the caller's thread, so a layout mismatch throws here instead of
        // failing the returned Task.
        Args.check(numberOfChosenPhotos == layout.numberOfPhotos, "Bad number of chosen photos for layout.");
        Args.check(photos.size() == layout.numberOfPhotos, "Bad number of photos for layout.");

        return Task.call(() -> {
            Log.i("PhotobookPageJpegGenerator", "Generating output file: " + photobookPage.getOutputFileName());
            // The layout must be a square grid: rows squared has to equal the photo count, or the
            // task faults with an IllegalArgumentException.
            final int gridPlacements = layout.rows;
            // sanity check
            Args.check(numberOfChosenPhotos == gridPlacements * gridPlacements && photos.size() == gridPlacements * gridPlacements, "");

            // the output width and the x of the starting point, where we will place the first (top left) image
            int outputWidth = converter.toPx(photobookConfig.totalSinglePageWidth);
            int contentStartX = converter.toPx(photobookConfig.padding);
            if (isCover) {
                // The page count minus the cover sets the spine width.
                int spine = spine(photobookPage.photobook.getPages().size() - 1, converter);
                // e.g. with 6-inch pages, 0.125-inch bleed and a 37 px spine: 37 + 3600 - 75 =
                // 3562 px wide.
                outputWidth = spine + converter.toPx(photobookConfig.totalSinglePageWidth) * 2 - converter.toPx(photobookConfig.bleed) * 2;
                // Content starts on the right-hand page. When the content area is wider than tall,
                // half the difference centres a contentHeight-wide square horizontally.
                contentStartX = outputWidth - converter.toPx(photobookConfig.totalSinglePageWidth) + converter.toPx(photobookConfig.padding) + converter.toPx((photobookConfig.contentWidth() - photobookConfig.contentHeight()) / 2.0);
            }

            // Height is always a single page; only the width grows for the cover.
            Bitmap bmpWithBorder = Bitmap.createBitmap(outputWidth, converter.toPx(photobookConfig.totalSinglePageHeight), Bitmap.Config.ARGB_8888);
            Log.d("PhotobookPageJpegGenerator", String.format("generateOutputJpg: Image dimensions: (%s,%s) ", outputWidth, converter.toPx(photobookConfig.totalSinglePageHeight)));
            Canvas canvas = new Canvas(bmpWithBorder);
            //paint the whole page in white
            canvas.drawColor(Color.WHITE);

            // special case: one photo, scaled to the content area
            if (gridPlacements == 1) {
                PhotobookPhoto photo = photos.get(0);
                Uri imagePath = photo.getUriRespectTransformation();
                final int widthPx = converter.toPx(photobookConfig.contentWidth());
                final int heightPx = converter.toPx(photobookConfig.contentHeight());
                Bitmap photoBitmap = ImageUtils.imageUtils.scaleImage(imagePath.getPath(), widthPx, heightPx, 0);
                // the picture is placed horizontally and vertically centered
                canvas.drawBitmap(photoBitmap,
                        contentStartX + converter.toPx(photobookConfig.contentWidth()) / 2 - photoBitmap.getWidth() / 2,
                        converter.toPx(photobookConfig.padding) + converter.toPx(photobookConfig.contentHeight()) / 2 - photoBitmap.getHeight() / 2,
                        null);
                // The pixels are already on the page canvas, so the source bitmap is freed at once
                // to limit memory.
                photoBitmap.recycle();
            } else {
                // standard case, all images will have the same dimensions, and we place them side-by-side
                // no centering or stretching since are always squares, and we assume images are squared
                int sideLength = converter.toPx(Math.min(photobookConfig.contentWidth(), photobookConfig.contentHeight()));
                for (int column = 0; column < gridPlacements; ++column) {
                    for (int row = 0; row < gridPlacements; ++row) {
                        // Photos are in row-major order: index = row * gridPlacements + column.
                        PhotobookPhoto photo = photos.get(row * gridPlacements + column);
                        Uri imagePath = photo.getUriRespectTransformation();
                        // Tiles share the square side after the gaps are removed. e.g. side 2400
                        // px, gap 30 px, 2x2 grid: (2400 - 30) / 2 = 1185 px, and the second tile
                        // starts at 1185 + 30 = 1215 px.
                        int widthBackground = sideLength - converter.toPx(photobookConfig.interImageDistance) * (gridPlacements - 1);
                        int widthPx = widthBackground / gridPlacements;
                        int heightPx = widthBackground / gridPlacements;
                        Bitmap photoBitmap = ImageUtils.imageUtils.scaleImage(imagePath.getPath(), widthPx, heightPx, 1);
                        canvas.drawBitmap(photoBitmap,
                                contentStartX + column * widthPx + converter.toPx(photobookConfig.interImageDistance) * column,
                                converter.toPx(photobookConfig.padding) + row * heightPx + converter.toPx(photobookConfig.interImageDistance) * row,
                                null);
                        photoBitmap.recycle();
                    }
                }
            }

            // 300 matches the pixel density UnitConverter assumes.
            saveBitmapToJpg(bmpWithBorder, photobookPage.getOutputFile(), 300);
            bmpWithBorder.recycle();

            // Drops Picasso's cached copy of the previous render at this path so the new file is
            // shown.
            Picasso.with(AbstractMainApplication.getInstance()).invalidate(photobookPage.getOutputFile());
            System.gc();
            return photobookPage.getOutputFile();
        }, SINGLE_THREAD_BACGROUND);
    }

    /**
     * Saves a bitmap to a JPG file with DPI meta data.
     *
     * @param bitmap  The bitmap.
     * @param file    Where to save it.
     * @param dpi     Dots per inch.
     * @throws IOException Disk access exceptions.
     */
    private static void saveBitmapToJpg(final Bitmap bitmap, final File file, final int dpi) throws IOException {
        // Compressed to memory first so the header bytes can be patched before anything reaches
        // disk.
        ByteArrayOutputStream imageByteArray = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, imageByteArray);
        byte[] imageData = imageByteArray.toByteArray();
        setDpi(imageData, dpi);
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            fileOutputStream.write(imageData);
        }
    }

    /**
     * Takes the bytes of a JPEG file and inserts their DPI information in the right place in the
     * header.
     *
     * @param imageData JPEG header byte array.
     * @param dpi       Dots per inch.
     */
    private static void setDpi(byte[] imageData, int dpi) {
        // the components that make up image dpi are 16-bit and must written
        // most significant byte first
        imageData[13] = 1;
        // The big-endian 16-bit value is written twice; e.g. 300 gives 0x01, 0x2C in each pair.
        // The dpi must be below 65536 to fit.
        imageData[14] = (byte)(dpi >> 8);
        imageData[15] = (byte)(dpi & 0xff);
        imageData[16] = (byte)(dpi >> 8);
        imageData[17] = (byte)(dpi & 0xff);
    }

    /**
     * Returns the spine width in pixels for the given number of pages.
     */
    private static int spine(int midPage, UnitConverter converter) {
        // The spine is in inches whatever the book's unit. e.g. 40 pages: 40 / 378 + 0.02 = 0.126
        // inch, which is 37 px.
        final double spineThickness = midPage / 378.0 + 0.02;
        return converter.inchToPx(spineThickness);
    }

    /**
     * Converts configured lengths to pixels at 300 dpi. Any unit other than "mm", null included,
     * is read as inches.
     */
    static class UnitConverter {

        final String unit;

        private UnitConverter(String unit) {
            this.unit = unit;
        }

        int toPx(double value) {
            if ("mm".equals(unit)) {
                return mmToPx(value);
            } else {
                return inchToPx(value);
            }
        }

        /**
         * @return the number of pixels that equals to given inches when printed at 300 dpi
         */
        private int inchToPx(double inch) {
            // Truncates, e.g. 8.5 inch gives 2550 px. Converting parts separately can lose a pixel
            // against converting their sum.
            return (int)(300d * inch);
        }

        /**
         * @return the number of pixels that equals to given millimeter when printed at 300 dpi
         */
        private int mmToPx(double mm) {
            // 0.0393700787 is inches per millimetre (1/25.4), so 10 mm gives 118.1, truncated to
            // 118 px.
            return (int)(0.0393700787 * mm * 300d);
        }
    }
}
