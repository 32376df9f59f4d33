/*
 * Holds galleries, each with an ID, a title, a thumbnail path and an array of photo URLs; the
 * outer list starts empty.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;
import java.util.List;

public class GalleryEntry extends BaseEntry{

	public List<Gallery> data = new ArrayList<Gallery>();
	
	public static class Gallery{
		public String TITLE;
		
		public String THUMB_PATH;
		
		public String[] PHOTOS;
		
		public String ID;
	}
}
