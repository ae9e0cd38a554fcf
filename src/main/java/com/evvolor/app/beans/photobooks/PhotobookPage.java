/*
 * Persisted photobook page: it stores a layout id, a position and the ids of the photos in its
 * cells as one serialized column, and it manages a rendered JPEG of the page in the app files
 * directory. Every photo change goes through setPhotos, which deletes the old JPEG. When the
 * number of chosen photos equals the layout's photo count and the position is above zero,
 * setPhotos starts a new render. outputJpgFile reuses an existing file or asks the JPEG generator
 * for one, and deletePage removes the row and its files and then asks the photobook to renumber.
 */
package com.evvolor.app.beans.photobooks;

import bolts.Task;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.github.underscore.$;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.evvolor.app.utils.AbstractMainApplication;
import com.evvolor.app.utils.AppMetaData;
import com.evvolor.app.utils.ArraySerializeUtil;
import com.evvolor.app.utils.PhotobookPageJpegGenerator;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Table(name = "PhotobookPages")
public class PhotobookPage extends Model {

    @Column
    public int pageLayoutId;

    @Column
    public Photobook photobook;

    @Column
    String photosArray;

    @Column
    public Integer position;

    @Column
    public boolean uploaded = false;

    @Column
    public boolean currentlyUploading = false;

    @Column
    public String filePath;

    /**
     * Returns an unsaved page that has no position and the default layout id; as a side effect,
     * the photobook's cover output file is deleted.
     */
    static PhotobookPage generatePage(Photobook photobook) {
        PhotobookPage photobookPage = new PhotobookPage();
        photobookPage.photobook = photobook;
        photobook.deleteCoverOutputFile();
        return photobookPage;
    }

    public PageLayoutConfig getPageLayout() {
        // Looks up the layout by id in the application's properties.
        return AbstractMainApplication.getInstance().properties.pageLayoutConfigs.get(pageLayoutId);
    }

    public synchronized void setPhotos(Long[] photos) {
        photosArray = ArraySerializeUtil.convert(photos);
        // The delete happens before the readiness check, so a stale JPEG is removed even when no
        // new one is started.
        getOutputFile().delete();
        if (isReady() && position > 0) { //if the page is already ready, generate output file;
            outputJpgFile(); //asynchronic call that will start output file generation
        }
    }

    public boolean isReady() {
        // Only non-null ids are counted, so null cells added as padding by setPhotoOnPosition
        // leave a page not ready.
        return getNumberOfChosenPhotos() == getPageLayout().numberOfPhotos;
    }

    public void setPhotos(List<Long> photoIdsList) {
        Long[] photoIds = photoIdsList.toArray(new Long[]{});
        setPhotos(photoIds);
    }

    public Long setPhotoOnPosition(int postion, PhotobookPhoto photo) {
        return setPhotoOnPosition(postion, photo != null ? photo.getId() : null);
    }

    /**
     * Put a photo to the defined position in a page. If the position is beyond the list, empty cells are added to get the needed size.
     */
    public Long setPhotoOnPosition(int postion, Long photoId) {
        List<Long> photos = getPhotoIds();

        // Pads with nulls until the index exists: with 2 ids and postion 4, nulls go in at 2, 3
        // and 4, giving a size of 5.
        for (int i = photos.size(); i <= postion; i++) {
            photos.add(i, null);
        }

        // Removing and then inserting at the same index replaces the cell and keeps the list size
        // unchanged; the displaced id, which is null for a padded cell, is returned.
        Long oldId = photos.remove(postion);
        photos.add(postion, photoId);
        setPhotos(photos);
        this.save(); //persist the properties change
        return oldId;
    }

    public String getOutputFileName() {
        AppMetaData appMetaData = new AppMetaData(AbstractMainApplication.getInstance());
        // The name is built from the installation UUID, the photobook id and the position, so the
        // file that belongs to a page changes whenever its position changes.
        return appMetaData.getInstallationUUID() + "_photobook_" + photobook.getId() + "_page_" + position + ".jpg";
    }

    public File getOutputFile() {
        return new File(AbstractMainApplication.getInstance().getFilesDir(), getOutputFileName());
    }

    public List<Long> getPhotoIds() {
        List<Long> photos = new ArrayList<>();
        // The result is copied into an ArrayList because Arrays.asList is fixed-size and
        // setPhotoOnPosition needs to add and remove elements.
        photos.addAll(Arrays.asList(ArraySerializeUtil.convert(photosArray)));
        return photos;
    }

    public List<PhotobookPhoto> getPhotos() {
        List<Long> photoIds = new ArrayList<>();
        List<PhotobookPhoto> photos = new ArrayList<>();
        photoIds.addAll(Arrays.asList(ArraySerializeUtil.convert(photosArray)));
        for (Long id : photoIds) {
            // Empty cells are skipped, so the result can be shorter than the page's cell count,
            // but the order of the remaining photos is kept.
            if (id != null) photos.add(PhotobookPhoto.load(PhotobookPhoto.class, id));
        }

        return photos;
    }

    public int getNumberOfChosenPhotos() {
        List<Long> photos = getPhotoIds();

        return $.filter(photos, (photo -> photo != null)).size();
    }

    public void setRandomPhotos() {
        List<PhotobookPhoto> photos = photobook.getPhotos();

        // Takes at most the layout's photo count: with 3 photos in the book and a layout for 4,
        // only 3 ids are set and the page is not ready.
        List<PhotobookPhoto> shipmentPhotos = $.first($.shuffle(photos), Math.min(getPageLayout().numberOfPhotos, photos.size()));

        List<Long> photoIds = $.map(shipmentPhotos, it -> it.getId());
        setPhotos(photoIds);
        this.save();
    }

    synchronized public Task<File> outputJpgFile() {
        // The continuation returns the generator's task unchanged and only moves its completion
        // onto the background executor.
        return getOutputFile().exists() ?
                Task.call(() -> getOutputFile()) :
                PhotobookPageJpegGenerator.generateOutputJpg(this).continueWithTask(task -> task, Task.BACKGROUND_EXECUTOR);
    }

    @Override
    public String toString() {
        return "PhotobookPage{" +
                "pageLayoutId=" + pageLayoutId +
                ", photobook=" + photobook +
                ", photosArray='" + photosArray + '\'' +
                ", position=" + position +
                ", filePath='" + filePath + '\'' +
                ", uploaded=" + uploaded +
                ", currentlyUploading=" + currentlyUploading +
                '}';
    }

    public void deletePage() {
        // The output file name is derived from the in-memory fields, which are still set after the
        // row is deleted, so the file can be located after delete().
        delete();
        getOutputFile().delete();
        photobook.deleteCoverOutputFile();
        photobook.refreshPositions();
        photobook.roundNumberOfPages();
    }

    public static class Serializer implements JsonSerializer<PhotobookPage> {

        @Override
        public JsonElement serialize(PhotobookPage pageToSerialize, Type serializedType, JsonSerializationContext context) {
            JsonObject pageObject = new JsonObject();
            // Only the layout, the position and the output file name are sent; the photo ids are
            // not part of the JSON.
            pageObject.addProperty("pageLayoutId", pageToSerialize.pageLayoutId);
            pageObject.addProperty("position", pageToSerialize.position);
            pageObject.addProperty("fileName", pageToSerialize.getOutputFileName());

            return pageObject;
        }
    }

}
