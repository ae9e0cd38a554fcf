package com.evvolor.app.interfaces.models;

public interface ReviewImagesModelActions extends BaseModelActions {
    void updatePreOrder(String preOrderId, int position);
    /**
     * This overload adds a count for the image at position, which addCroppedImage likewise targets.
     */
    void updatePreOrder(String preOrderId, int position, int count);
    void addCroppedImage(String preOrderId, int position, String cropFilePath);
}
