/*
 * Returns singer search results as a string page count and items that each hold an artist ID, a
 * country, a picture and a name.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class SearchBySingerNameResultEntry extends BaseEntry{

	public String totalPage;
	public List<SearchBySingerNameResultItem> data;
	
	public class SearchBySingerNameResultItem{
		public String ARTIST_ID;
		public String COUNTRY;
		public String ARTIST_PICM;
		public String ARTIST_NAME;
	}
	
}
