/*
 * Returns MV search results with the page count as a String, unlike MVAlbumEntry's int total_page.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class MVSearchResultEntry extends BaseEntry{
	
	public String totalPage;
	
	public List<MVAlbumEntry.MV> data;

}
