/*
 * Holds one page of audio search results as AudioAlbumEntry.Audio tracks, plus paging counts that
 * arrive as strings and must be parsed before any arithmetic.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;
import java.util.List;

public class AudioSearchEntry extends BaseEntry {
	
	public List<AudioAlbumEntry.Audio> audios = new ArrayList<AudioAlbumEntry.Audio>();
	
	public PageInfo pageInfo;
	
	
	public static class PageInfo{
		
		public String currentPage;
		
		public String totalPage;
		
		public String totalRow;

		public String rowPerPage;
		
	}


}
