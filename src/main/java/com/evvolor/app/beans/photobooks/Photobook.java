/*
 * Stores each photobook as an ActiveAndroid row in the Photobooks table, while its photos and
 * pages live in their own tables and point back to it through a photobook column. Instance methods
 * read those child rows, renumber and add pages, and judge readiness from every page being ready
 * plus the reviewed flag. Static helpers list, filter and bulk-delete books by the initializing
 * flag and by readiness. Type settings such as the page limit come from the shared photobookTypes
 * config looked up by typeId.
 */
package com.evvolor.app.beans.photobooks;

import android.widget.Toast;

import bolts.Task;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.github.underscore.$;
import com.evvolor.app.beans.Image;
import com.evvolor.app.beans.Photo;
import com.evvolor.app.utils.AbstractMainApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@Table(name = "Photobooks")
public class Photobook extends Model {
    @Column
    public String name;
    @Column
    public int typeId;
    @Column
    public Integer serverId;
    @Column
    public Integer copies = 1;
    /**
     * New books start as initializing; listInitialized, listInitializedAndReady and
     * deleteUninitialized select on this column by comparing it with 0 or 1.
     */
    @Column
    public boolean initializing = true;
    /**
     * isReady also needs this set, so a book whose pages are all ready still counts as not ready
     * until it has been reviewed.
     */
    @Column
    public boolean reviewed = false;

    public Photobook() {
    }

    /**
     * Loads the PhotobookPhoto rows whose photobook column holds this book's id, in no stated
     * order.
     */
    public List<PhotobookPhoto> getPhotos() {
        return getMany(PhotobookPhoto.class, "photobook");
    }

    /**
     * Sorted by position, so index 0 is the lowest-positioned page, the one deleteCoverOutputFile
     * acts on.
     */
    public List<PhotobookPage> getPages() {
        return new Select()
                .from(PhotobookPage.class)
                .where("photobook = ?", this.getId())
                .orderBy("position ASC")
                .execute();
    }

    /**
     * Skips position 0, joins the photo ids of the remaining pages in page order, and union then
     * drops repeats, so a photo used on pages 1 and 3 appears once.
     */
    public List<Long> getChosenPhotos() {
        List<PhotobookPage> pages = new Select()
                .from(PhotobookPage.class)
                .where("photobook = ? AND position > 0", this.getId())
                .orderBy("position ASC")
                .execute();
        List<List<Long>> chosenPhotos = $.map(pages, o -> o.getPhotoIds());
        List<Long> photoIds = $.flatten(chosenPhotos);
        return $.union(photoIds);
    }

    public String getTitle() {
        return AbstractMainApplication.getInstance().properties.photobookTypes.get(typeId).name;
    }

    /**
     * Deletes photos, then each page through deletePage, then this row, so no child row is left
     * pointing at a removed book.
     */
    public void deleteCascade() {
        List<PhotobookPhoto> photos = getPhotos();
        for (PhotobookPhoto photo : photos) {
            photo.delete();
        }
        List<PhotobookPage> pages = getPages();
        for (PhotobookPage page : pages) {
            page.deletePage();
        }

        this.delete();
    }

    /**
     * $.all over an empty page list gives true, so a book with no pages counts as having all pages
     * ready.
     */
    public boolean allPagesReady() {
        return $.all(getPages(), o -> o.isReady());
    }

    public boolean isReady() {
        return allPagesReady() && reviewed;
    }

    public PhotobookConfig getPhotobookConfig() {
        return AbstractMainApplication.getInstance().properties.photobookTypes.get(typeId);
    }

    /**
     * Renumbers pages in their current order and saves each one, closing gaps: positions 0, 2, 5
     * become 0, 1, 2.
     */
    public void refreshPositions() {
        List<PhotobookPage> pages = getPages();
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).position = i;
            pages.get(i).save();
        }
    }

    /**
     * Deletes only the output file of the lowest-positioned page; other pages' files stay.
     */
    public void deleteCoverOutputFile() {
        List<PhotobookPage> pages = getPages();
        if (pages != null && pages.size() > 0) {
            pages.get(0).getOutputFile().delete();
        }
    }

    /**
     * Blocks until the background removal of uninitialized books finishes, then cascade-deletes
     * every remaining book that isReady rejects. If the wait is interrupted, the exception is
     * logged and the second step still runs.
     */
    public static void deleteAllNotReady() {
        try {
            deleteUninitialized().waitForCompletion();
        } catch (InterruptedException e) {
            Crashlytics.logException(e);
        }
        List<Photobook> notReady = $.filter(listAll(), o -> !o.isReady());
        for (Photobook photobook : notReady) {
            photobook.deleteCascade();
        }
    }

    public static List<Photobook> listAll() {
        return new Select()
                .from(Photobook.class)
                .execute();
    }

    public static boolean allPhotobooksAreReady() {
        return $.all(listAll(), o -> o.isReady());
    }

    /**
     * Keeps books whose initializing column is 0 and that pass isReady; the null check means
     * callers always get a list.
     */
    public static List<Photobook> listInitializedAndReady() {
        List<Photobook> list = new Select()
                .from(Photobook.class)
                .where("initializing = ?", 0)
                .execute();
        List<Photobook> result = $.filter(list, o -> o.isReady());
        if (result == null) {
            result = new ArrayList<Photobook>();
        }
        return result;
    }

    public static List<Photobook> listInitialized() {
        return new Select()
                .from(Photobook.class)
                .where("initializing = ?", 0)
                .execute();
    }

    /**
     * Queries and cascade-deletes on a background thread and returns without waiting, so a caller
     * that needs the rows gone must wait on the task, as deleteAllNotReady does.
     */
    public static Task deleteUninitialized() {
        return runInBackground(() -> {
            List<Photobook> uninitialized = new Select()
                    .from(Photobook.class)
                    .where("initializing = ?", 1)
                    .execute();
            for (Photobook photobook : uninitialized) {
                photobook.deleteCascade();
            }
            return null;
        });
    }

    /**
     * Logs and prints any failure, then returns the same task, so the fault still reaches whoever
     * waits on it.
     */
    private static <T> Task<T> runInBackground(Callable<T> callable) {
        return Task.callInBackground(callable).continueWithTask(task -> {
            if (task.isFaulted()) {
                Crashlytics.logException(task.getError());
                System.out.println(task.getError());
                task.getError().printStackTrace();
            }
            return task;
        });
    }

    /**
     * Counts every page but one, e.g. 11 pages give 10; a book with no pages gives -1.
     */
    public int getPricingPhotoCount() {
        return getPages().size() - 1;
    }

    /**
     * A productId of 0 adds a Photo with fixed size and paper through dbHandler and stores the
     * returned id on the image; any other id loads that photobook, attaches a new PhotobookPhoto
     * to it, and stores the saved row id instead.
     */
    public static void addPhotoToProduct(long productId, Image image, String imagePath) {
        // Add photo to global stream
        if (productId == 0) {

            Photo photo = new Photo(Photo.DIM4X6, Photo.PAPER_GLOSS, 1, imagePath, null, image.getId());
            int imageDbRefID = AbstractMainApplication.dbHandler.addPhotoIdReturned(photo);
            image.setDatabaseId(imageDbRefID);
        }
        else {
            Photobook photobook = Photobook.load(Photobook.class, productId);
            PhotobookPhoto photobookPhoto = new PhotobookPhoto(imagePath);
            photobookPhoto.photobook = photobook;

            long id = photobookPhoto.save();
            image.setDatabaseId((int) id);
        }
    }

    public void roundNumberOfPages() {
        // Keep the total page count odd
        List<PhotobookPage> pages = getPages();
        // An even count either loses its last page when that page has no photos or gains a new
        // page, so 4 pages become 3 or 5; a book with no pages is left alone.
        if (pages.size() % 2 == 0 && pages.size() > 0) {
            // Checking if the last page is empty
            PhotobookPage lastPage = pages.get(pages.size() - 1);
            if (lastPage.getPhotos().size() == 0) {
                lastPage.deletePage();
            }
            else {
                createdPage();
            }
        }
    }

    public PhotobookPage createdPage() {
        return createdPage(0);
    }

    /**
     * When the page count already reaches the type's max, this shows a toast and returns null, so
     * callers must handle null; otherwise the new page takes position equal to the current count,
     * which puts it after the last page.
     */
    public PhotobookPage createdPage(int layoutId) {
        PhotobookPage page;
        if (getPages().size() >= getPhotobookConfig().max) {
            Toast.makeText(AbstractMainApplication.getInstance(), "Max pages reached", Toast.LENGTH_SHORT).show();
            page = null;
        } else {

            page = PhotobookPage.generatePage(this);
            page.position = getPages().size();
            page.pageLayoutId = layoutId;
            page.save();
        }
        return page;
    }

    /**
     * Gathers the pages of every initialized, ready book into one flat list, each book's pages
     * kept in position order.
     */
    public static List<PhotobookPage> getAllPagesFromReadyPhotobooks() {
        return $.flatten($.map(listInitializedAndReady(), o -> o.getPages()));
    }

}
