/*
 * Package-private immutable holder of a print's paper size, paper type, quantity and file name,
 * the same four fields Photo marks with @Expose. All four carry @Expose here too, so Gson handles
 * them when it honours that annotation.
 */
package com.evvolor.app.beans;

import com.google.gson.annotations.Expose;

class SimplePrint {
    @Expose
    private int paperSize;
    @Expose
    private int paperType;
    @Expose
    private int quantity;
    @Expose
    private String fileName;

    SimplePrint(int paperSize, int paperType, int quantity, String fileName) {
        this.paperSize = paperSize;
        this.paperType = paperType;
        this.quantity = quantity;
        this.fileName = fileName;
    }

    public int getPaperSize() {
        return paperSize;
    }

    public int getPaperType() {
        return paperType;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getFileName() {
        return fileName;
    }
}
