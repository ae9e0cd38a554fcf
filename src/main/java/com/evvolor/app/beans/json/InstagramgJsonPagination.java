/*
 * Pagination holder with next max id and next url strings, both kept as text.
 */
package com.evvolor.app.beans.json;

public class InstagramgJsonPagination {
    public String next_max_id;
    public String next_url;
}
