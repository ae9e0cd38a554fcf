/*
 * Persists image selections as Realm PreOrder records and copies remote images to local files,
 * reporting each outcome to the presenter. savePreOrder creates a new PreOrder under a fresh
 * random UUID, while updatePreOrder appends DbImage rows to an existing one; both run in an async
 * Realm transaction and answer with onPreOrderSaved or onError. downloadSelected copies each image
 * URL into the app's external pictures directory on an AsyncTask and hands back NetworkImage
 * entries that point at the local copies. Every presenter callback first checks getPresenter() for
 * null.
 */
package com.evvolor.app.models;

import android.os.AsyncTask;
import android.os.Environment;

import com.evvolor.app.beans.DbImage;
import com.evvolor.app.beans.NetworkImage;
import com.evvolor.app.beans.PreOrder;
import com.evvolor.app.bus.RxBus;
import com.evvolor.app.bus.events.CartEvent;
import com.evvolor.app.interfaces.ImageActions;
import com.evvolor.app.interfaces.models.AlbumModelActions;
import com.evvolor.app.interfaces.presenters.AlbumPresenterActions;
import com.evvolor.app.utils.AbstractMainApplication;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.commons.io.FileUtils;

public class AlbumModelController extends BaseModelController<AlbumPresenterActions.ModelActions> implements AlbumModelActions {
  public AlbumModelController(AlbumPresenterActions.ModelActions presenter) {
    super(presenter);
  }

  @Override
  public void savePreOrder(int type, List<ImageActions> images) {
    // The id is generated before the transaction so the same value serves as the primary key and
    // is reported in the success callback.
    String id = UUID.randomUUID().toString();
    // The lambda's realm parameter is the transaction's own instance, not the field, so objects
    // are created through it.
    realm.executeTransactionAsync(realm -> {
      PreOrder order = realm.createObject(PreOrder.class, id);
      order.setProductType(type);
      for (ImageActions one : images) {
        DbImage image = realm.createObject(DbImage.class);
        image.setData(one);
        // Each image stores the product type itself, in addition to the PreOrder holding it.
        image.setProductType(type);
        order.getImages().add(image);
      }
    }, () -> {
      // Reported on the caller's thread once the transaction has committed.
      RxBus.getInstance().send(new CartEvent());
      if (getPresenter() != null) {
        getPresenter().onPreOrderSaved(id);
      }
    }, error -> {
      if (getPresenter() != null) {
        getPresenter().onError(error);
      }
    });
  }

  @Override
  public void updatePreOrder(String id, List<ImageActions> images) {
    realm.executeTransactionAsync(realm -> {
      PreOrder updatingOrder = realm.where(PreOrder.class).equalTo("id", id).findFirst();
      // A missing pre-order makes the transaction a no-op rather than an error.
      if (null != updatingOrder) {
        for (ImageActions one : images) {
          DbImage image = realm.createObject(DbImage.class);
          image.setData(one);
          // Appended images take the stored order's product type, since no type is passed in here.
          image.setProductType(updatingOrder.getProductType());
          updatingOrder.getImages().add(image);
        }
      }
    }, () -> {
      // Reported once committed, with the given id even when no pre-order matched.
      if (getPresenter() != null) {
        getPresenter().onPreOrderSaved(id);
      }
    }, error -> {
      if (getPresenter() != null) {
        getPresenter().onError(error);
      }
    });
  }

  @Override
  public void downloadSelected(List<ImageActions> selectedImages) {
    // Each call starts a new AsyncTask; results arrive through imagesLoaded rather than a return
    // value.
    new LoadImages(selectedImages).execute();
  }

  private class LoadImages extends AsyncTask<Void, Void, List<ImageActions>> {

    private List<ImageActions> selectedImages;

    LoadImages(List<ImageActions> selectedImages) {
      this.selectedImages = selectedImages;
    }

    @Override
    protected List<ImageActions> doInBackground(Void... params) {
      List<ImageActions> uploadedImages = new ArrayList<>();
      for (ImageActions one : selectedImages) {
        File copyDir = AbstractMainApplication.getInstance().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // For id 42 copied at 1000 ms the file is 1000-42.jpg, so repeated downloads of one image
        // get distinct names unless made in the same millisecond.
        File destFile = new File(copyDir, System.currentTimeMillis() + "-" + one.getId() + ".jpg");
        try {
          // getImageData is parsed as a URL; a malformed one throws MalformedURLException, an
          // IOException, and is skipped like a failed copy.
          FileUtils.copyURLToFile(new URL(one.getImageData()), destFile);
          // Both path arguments get the local absolute path, so the result points at the copy
          // instead of the remote source.
          ImageActions loaded = new NetworkImage(one.getId(), one.getAlbumDisplayName(),
            destFile.getAbsolutePath(), destFile.getAbsolutePath(), one.getAlbum());
          uploadedImages.add(loaded);
        } catch (IOException e) {
          // skip images that fail to download
        }
      }
      // The list can be shorter than the input, or empty, because failed images are dropped.
      return uploadedImages;
    }

    @Override
    protected void onPostExecute(List<ImageActions> uploadedImages) {
      // Runs on the main thread after the background copy finishes.
      if (getPresenter() != null) {
        getPresenter().imagesLoaded(uploadedImages);
      }
    }
  }
}
