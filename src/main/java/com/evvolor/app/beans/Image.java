/*
 * A mutable image record holding a numeric id, the owning album's name, a selection flag and a
 * database id. getStringId renders the id as decimal text, which the album classes compare with
 * cover photo ids.
 */
package com.evvolor.app.beans;

public class Image {
	private long id;
	private String albumDisplayName;
	private boolean selected;
	/**
	 * Stays 0 until setDatabaseId is called.
	 */
	private int databaseId;

	public Image(long id, String albumDisplayName) {
		this.id = id;
		this.albumDisplayName = albumDisplayName;
		this.selected = false;
	}
	
	public long getId() {
		return id;
	}
	
	public String getStringId() {
		return Long.toString(id);
	}
	
	public String getAlbumDisplayName() {
		return albumDisplayName;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public int getDatabaseId() {
		return databaseId;
	}
	
	public void setId(long id) {
		this.id = id;
	}
	
	public void setAlbumDisplayName(String albumDisplayName) {
		this.albumDisplayName = albumDisplayName;
	}
	
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public void setDatabaseId(int databaseId) {
		this.databaseId = databaseId;
	}
}
