package com.evvolor.app.interfaces.models;

import com.evvolor.app.interfaces.ImageActions;

import java.util.List;

public interface AlbumModelActions extends BaseModelActions {
    /**
     * An update targets an existing pre-order by id, while a save starts from a product type.
     */
    void updatePreOrder(String preOrderId, List<ImageActions> images);
    void savePreOrder(int productType, List<ImageActions> images);
    void downloadSelected(List<ImageActions> selected);
}
