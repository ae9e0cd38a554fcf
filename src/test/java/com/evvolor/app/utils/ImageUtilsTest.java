package com.evvolor.app.utils;

import static org.junit.Assert.assertEquals;

import com.evvolor.app.beans.Photo;

import org.junit.Test;

/**
 * The print ratios the review and upload screens size their previews with: each product type's
 * preview has the shape of its print (the printing pixel sizes, which the crop frame follows too).
 */
public class ImageUtilsTest {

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
}
