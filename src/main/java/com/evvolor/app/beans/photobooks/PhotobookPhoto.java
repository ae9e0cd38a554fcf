/*
 * Persisted photo in a photobook. It keeps the path of the original device file and derives the
 * name of a transformed copy in the app files directory. getUriRespectTransformation returns the
 * transformed copy when that file exists and otherwise the original path. Equality and the hash
 * code depend only on the row id.
 */
package com.evvolor.app.beans.photobooks;

import android.net.Uri;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.evvolor.app.beans.DbPhoto;
import com.evvolor.app.utils.AbstractMainApplication;

import java.io.File;

@Table(name = "PhotobookPhotos")
public class PhotobookPhoto extends Model implements DbPhoto {

    @Column
    public Photobook photobook;

    @Column
    public Integer position;

    @Column
    String filePath;

    @Column
    public boolean initialAssignmentToPage = false;

    public PhotobookPhoto() {
    }

    public PhotobookPhoto(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public File getTransformedFile() {
        return new File(AbstractMainApplication.getInstance().getFilesDir(), getTransformedFileName());
    }

    public Uri getUri() {
        return Uri.fromFile(new File(filePath));
    }

    @Override
    public String getDeviceFileName() {
        return filePath;
    }

    public String getTransformedFileName() {
        // Example: id 12 and the path /sdcard/DCIM/a.jpg give transformed_12_a.jpg; because the id
        // is part of the name, two photos that share a file name do not collide.
        return "transformed_" + getId() + "_" + new File(filePath).getName();
    }

    @Override
    public Uri getUriRespectTransformation() {
        return getTransformedFile().exists() ? Uri.fromFile(getTransformedFile()) : getUri();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PhotobookPhoto)) return false;

        PhotobookPhoto that = (PhotobookPhoto) o;

        // Two instances that both have a null id, such as unsaved photos, compare equal.
        return (getId() != null ? getId().equals(that.getId()) : that.getId() == null);

    }

    @Override
    public int hashCode() {
        return getId() != null ? getId().hashCode() : 0;
    }
}
