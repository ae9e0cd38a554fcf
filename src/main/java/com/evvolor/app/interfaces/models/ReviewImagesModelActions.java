package com.evvolor.app.interfaces.models;

public interface ReviewImagesModelActions extends BaseModelActions {
    void updatePreOrder(String preOrderId, int productId);
    /**
     * This overload adds a position, and addCroppedImage likewise targets a position.
     */
    void updatePreOrder(String preOrderId, int productId, int position);
    void addCroppedImage(String preOrderId, int position, String cropFilePath);
}
