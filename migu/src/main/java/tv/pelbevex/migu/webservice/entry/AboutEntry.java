/*
 * Carries a list of named image URLs alongside the inherited status fields.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class AboutEntry extends BaseEntry {
	
	public List<Image> data;
	
	public class Image{
		public String name;
		public String imgUrl;
	}

}
