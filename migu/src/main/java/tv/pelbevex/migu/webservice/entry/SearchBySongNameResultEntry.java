/*
 * Returns song search results as AudioAlbumEntry.Audio tracks with a string page count.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class SearchBySongNameResultEntry extends BaseEntry{

	public String totalPage;
	public List<AudioAlbumEntry.Audio> data;
	
}
