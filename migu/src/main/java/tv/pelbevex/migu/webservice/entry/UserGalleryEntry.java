/*
 * Holds the user's personal galleries, each with id, title and thumbnail; the list starts empty,
 * not null.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人图库
 */
public class UserGalleryEntry extends BaseEntry{
    public List<UserGallery> galleries = new ArrayList<UserGallery>();

    public static class UserGallery {
        public String galleryThumb;
        public String id;
        public String title;
    }
}
