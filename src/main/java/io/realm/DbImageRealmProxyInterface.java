/*
 * Declares paired accessors for an image record's eleven fields: dimensions and size as ints,
 * three image data strings (full, cropped and thumbnail), a count, a product type code, two
 * boolean flags and a long id. Every realmGet$ method has a matching realmSet$ method of the same
 * type.
 */
package io.realm;

public interface DbImageRealmProxyInterface {
    public long realmGet$id();
    public int realmGet$imageHeight();
    public int realmGet$imageSize();
    public int realmGet$imageWidth();
    public String realmGet$imageData();
    public String realmGet$croppedImageData();
    public String realmGet$thumbnailData();
    public int realmGet$count();
    public int realmGet$productType();
    public boolean realmGet$network();
    public boolean realmGet$uploaded();
    public void realmSet$id(long value);
    public void realmSet$imageHeight(int value);
    public void realmSet$imageSize(int value);
    public void realmSet$imageWidth(int value);
    public void realmSet$imageData(String value);
    public void realmSet$croppedImageData(String value);
    public void realmSet$thumbnailData(String value);
    public void realmSet$count(int value);
    public void realmSet$productType(int value);
    public void realmSet$network(boolean value);
    public void realmSet$uploaded(boolean value);
}
