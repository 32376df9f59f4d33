/*
 * Holds a list of user photos, each reduced to its storage URL.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class UserGalleryPhotosEntry extends BaseEntry {

    public List<UserPhoto> photos;

    public static class UserPhoto{
        public String storageURL;
    }
}
