/*
 * Groups three sizes of the same image: low resolution, standard resolution and thumbnail.
 */
package com.evvolor.app.beans.json;

public class InstagramgJsonImages {
    public InstagramgJsonImage low_resolution;
    public InstagramgJsonImage standard_resolution;
    public InstagramgJsonImage thumbnail;
}
