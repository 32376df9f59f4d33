/*
 * Lists MV play URLs, each tagged with a quality string.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class MVPlayUrlsEntry extends BaseEntry {

	public List<MVPlayUrlItem> data;
	
	public static class MVPlayUrlItem{
		public String QUALITY;
		public String FILE_URL;
	}
	
}
