/*
 * Holds a list of search tip texts.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;

public class SearchTipsEntry extends BaseEntry {
	public ArrayList<ToolTipsInfo> toolTips;
	
	public class ToolTipsInfo{
		public String TEXT;
	}

}
