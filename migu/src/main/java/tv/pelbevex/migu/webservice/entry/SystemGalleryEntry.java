/*
 * Holds a list of system galleries, each with an id, title and thumbnail URL; the list starts
 * empty rather than null.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;
import java.util.List;

public class SystemGalleryEntry extends BaseEntry{
    public List<SystemGallery> systemGallery=new ArrayList<SystemGallery>();


    public static class SystemGallery {
        public String id;
        public String thumbStorageURL;
        public String title;
    }
}
