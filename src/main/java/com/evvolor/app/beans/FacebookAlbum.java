/*
 * Stores an album's cover photo id and the URL of the next page of photos. On first request it
 * picks a cover from the inherited images list and caches it.
 */
package com.evvolor.app.beans;

import com.evvolor.app.interfaces.ImageActions;

public class FacebookAlbum extends Album {
	public final String coverPhotoId;
	private NetworkImage cover;
	private String nextPhotosPageUrl;

	public FacebookAlbum(String displayName, String coverPhotoId) {
		super(displayName);
		this.coverPhotoId = coverPhotoId;
	}
	
	/**
	 * Returns the image whose string id equals coverPhotoId, or else the first image. The choice
	 * is cached, so images added later never change it. With no images it returns null and
	 * searches again on the next call.
	 */
	public NetworkImage getCover() {
		if (cover == null) {
			if (coverPhotoId != null && coverPhotoId.length() > 0) {
				for (ImageActions image: images) {
					if (coverPhotoId.equals(image.getStringId())) {
						cover = (NetworkImage) image;
						return cover;
					}
				}
			}
			
			if (images.size() > 0) {
				cover = (NetworkImage) images.get(0);
			}
		}
		
		return cover;
	}
	
	public String getNextPhotosPageUrl() {
		return nextPhotosPageUrl;
	}
	
	public void setNextPhotosPageUrl(String nextPhotosPageUrl) {
		this.nextPhotosPageUrl = nextPhotosPageUrl;
	}
}
