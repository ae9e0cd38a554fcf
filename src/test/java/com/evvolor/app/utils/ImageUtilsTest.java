package com.evvolor.app.utils;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.Photo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The print ratios the review and upload screens size their previews with: each product type's
 * preview has the shape of its print (the printing pixel sizes, which the crop frame follows too);
 * and the upload's scaling of a photo that has no print size.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void previewsHaveThePrintShapeOfEachType() {
        for (int type = 1; type <= 6; type++) {
            Photo print = new Photo();
            print.setPaperSize(type);
            assertEquals("type " + type, print.getPrintingHeight(),
                    ImageUtils.getHeightByWidthAndType(print.getPrintingWidth(), type));
            assertEquals("type " + type, print.getPrintingWidth(),
                    ImageUtils.getWidthByHeightAndType(print.getPrintingHeight(), type));
        }
    }

    /**
     * Album photos have no print size, so the upload takes them at their own size.
     */
    @Test
    public void albumPhotosAreUploadedAtTheirOwnSize() throws Exception {
        File file = tmp.newFile("album.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        DbImage image = new DbImage();
        image.setProductType(54);
        // On a daemon thread, as the upload service scales on its own, so a scaling that never ends
        // fails the test instead of hanging it.
        ExecutorService upload = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        });
        Bitmap scaled = upload.submit(() -> new ImageUtils().scaleImage(file.getPath(),
                image.getPrintingWidth(), image.getPrintingHeight(), 0)).get(10, TimeUnit.SECONDS);
        assertEquals(300, scaled.getWidth());
        assertEquals(200, scaled.getHeight());
    }
}
