/*
 * Holds one system gallery with its thumbnail URL and a list of photos, each carrying only a
 * background URL; the photos list starts null.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class SystemGalleryPhotosEntry extends BaseEntry {

   public SystemGallery systemGallery;

    public static class SystemPhoto{
        public String bgUrl;
    }
    public static class SystemGallery{
        public String thumbStorageURL;
        public List<SystemPhoto> photos;
    }
}
