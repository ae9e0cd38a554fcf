/*
 * Same cover and paging logic as FacebookAlbum, but it implements AlbumActions and keeps
 * coverPhotoId private.
 */
package com.evvolor.app.beans;

import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;

public class NewFacebookAlbum extends Album implements AlbumActions {
	private final String coverPhotoId;
	private NetworkImage cover;
	private String nextPhotosPageUrl;

	public NewFacebookAlbum(String displayName, String coverPhotoId) {
		super(displayName);
		this.coverPhotoId = coverPhotoId;
	}

	/**
	 * Matches coverPhotoId against each image's string id and falls back to the first image. The
	 * result is cached, so later additions to images never replace it. An empty album yields null,
	 * and the search is repeated on the next call.
	 */
	public NetworkImage getCover() {
		if (cover == null) {
			if (coverPhotoId != null && coverPhotoId.length() > 0) {
				for (ImageActions image : images) {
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
