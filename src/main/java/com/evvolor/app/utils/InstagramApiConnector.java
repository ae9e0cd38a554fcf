/*
 * Parses Instagram media JSON with Gson and turns each media entry into a NetworkImage that
 * belongs to a given album. InstagramUtils calls parse and then getInstagramImagesFromJson for
 * each page it loads.
 */
package com.evvolor.app.utils;

import com.google.gson.Gson;
import com.evvolor.app.beans.NetworkImage;
import com.evvolor.app.beans.json.InstagramJson;
import com.evvolor.app.beans.json.InstagramgJsonData;
import com.evvolor.app.interfaces.AlbumActions;
import com.evvolor.app.interfaces.ImageActions;

import java.util.ArrayList;
import java.util.List;

class InstagramApiConnector {
    private Gson gson = new Gson();

    public InstagramJson parse(String json) {
        return gson.fromJson(json, InstagramJson.class);
    }

    List<ImageActions> getInstagramImagesFromJson(InstagramJson instagramJson, AlbumActions album) {
        // Sizes the list to the number of entries. Null data or missing image fields throw, and
        // InstagramUtils catches that when loading.
        List<ImageActions> instagramImages = new ArrayList<>(instagramJson.data.length);
        for (InstagramgJsonData data : instagramJson.data) {
            Long extractedId = instagramIdExtractor(data.id);
            NetworkImage image = new NetworkImage(extractedId, "Instagram", data.images.standard_resolution.url, data.images.thumbnail.url, album);
            instagramImages.add(image);
        }
        return instagramImages;
    }

    /**
     * Keeps the part before the first underscore: "123_456" gives 123. Long.decode also reads "0x"
     * or "#" prefixes as hex and a leading 0 as octal, so "010" gives 8. Text that is not a number
     * throws NumberFormatException.
     */
    private Long instagramIdExtractor(String id) {
        String firstPartId = id.split("_")[0];
        return Long.decode(firstPartId);
    }
}
