/*
 * Top-level holder for an array of media records and their pagination fields.
 */
package com.evvolor.app.beans.json;

public class InstagramJson {
    public InstagramgJsonData[] data;
    public InstagramgJsonPagination pagination;
}
