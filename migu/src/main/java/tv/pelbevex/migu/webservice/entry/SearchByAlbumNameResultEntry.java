/*
 * Returns album search results as a string page count and items that each hold an artist name, an
 * album ID, an album picture, a publisher and an album name.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class SearchByAlbumNameResultEntry extends BaseEntry{

	public String totalPage;
	public List<SearchByAlbumNameResultItem> data;
	
	public class SearchByAlbumNameResultItem{
		public String ARTIST_NAME;
		public String ALBUM_ID;
		public String ALBUM_PICM;
		public String PUBLISH_COMPANY;
		public String ALBUM_NAME;
	}
}
