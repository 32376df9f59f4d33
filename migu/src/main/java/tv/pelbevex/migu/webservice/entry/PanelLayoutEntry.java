/*
 * Describes a panel layout: a title, a logo, panel height and width, and a list of boxes. Each box
 * is placed by LEFT, TOP, WIDTH and HEIGHT strings, which must be parsed before layout math. Each
 * box also carries an image URL, an action with an action URL, an album name and a boolean
 * default-focus flag.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;

public class PanelLayoutEntry extends BaseEntry {
	public String title;
	
	public String logo;
	
	public PanelInfo panel;
	
	public ArrayList<BoxInfo> boxs;
	
	public class PanelInfo{
		public String HEIGHT;
		
		public String WIDTH;
	}
	
	public static class BoxInfo{
		public String ACTION;
		
		public String WIDTH;
		
		public String TOP;
		
		public String IMG_URL;
		
		public boolean DEFAULT_FOCUS;
		
		public String HEIGHT;
		
		public String BOX_COMMENT;
		
		public String LEFT;
		
		public String ALBUM_NAME;
		
		public String ACTION_URL;
	}
}
