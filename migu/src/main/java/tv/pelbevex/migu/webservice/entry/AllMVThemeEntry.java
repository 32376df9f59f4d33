/*
 * Groups MV items under themes: each theme has an ID, a name and an item list, and each item
 * carries a playable flag held as text, a data URL, picture and label URLs, and a singer. Both
 * lists start empty rather than null.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;
import java.util.List;

public class AllMVThemeEntry extends BaseEntry{

	public List<MVTheme> themes = new ArrayList<MVTheme>();
	
	public static class MVTheme{
		public String ID;
		
		public String NAME;
		
		public List<MVThemeItemInfo> datas = new ArrayList<MVThemeItemInfo>();
	}
	
	public static class MVThemeItemInfo{
		public String ID;
		
		public String NAME;
		
		public String PLAYABLE;
		
		public String DATA_URL;
		
		public String PICTURE_URL;
		
		public String LABEL_URL;//标签
		
		public String SINGER;
	}
}
