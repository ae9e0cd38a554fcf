/*
 * An image served over the network. The thumbnail and image data are the URLs given at
 * construction, it keeps a reference to its owning album, and isNetwork always reports true.
 */
package com.evvolor.app.beans;

import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;

public class NetworkImage extends Image implements ImageActions {
	private final String fullSizeUrl;
	private final String thumbnailUrl;
	private final AlbumActions album;

	public NetworkImage(long id, String albumDisplayName, String fullSizeUrl, String thumbnailUrl, AlbumActions album) {
		super(id, albumDisplayName);
		this.fullSizeUrl = fullSizeUrl;
		this.thumbnailUrl = thumbnailUrl;
		this.album = album;
	}

	/**
	 * Returns the thumbnail URL string itself, not downloaded data.
	 */
	@Override
	public String getThumbnailData() {
		return thumbnailUrl;
	}

	@Override
	public String getImageData() {
		return fullSizeUrl;
	}
	
	@Override
	public AlbumActions getAlbum() {
		return album;
	}

	@Override
	public boolean isNetwork() {
		return true;
	}
}
