/*
 * Groups audio items under themes: each theme has an ID, a name and its own item list, and each
 * item carries a name, picture URL, data URL and a playable flag held as text. All three classes
 * are Serializable, so a parsed result can be passed around whole.
 */
package tv.pelbevex.migu.webservice.entry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllAudioThemeEntry extends BaseEntry implements Serializable{

	public ArrayList<AudioTheme> themes = new ArrayList<AudioTheme>();
	
	public static class AudioTheme implements Serializable {
		public String ID;
		public String NAME;

		public List<AudioThemeItemInfo> datas = new ArrayList<AudioThemeItemInfo>();

	}
	
	public static class AudioThemeItemInfo implements Serializable{
		public String ID;
		
		public String NAME;
		
		public String PICTURE_URL;
		
		public String PLAYABLE;
		
		public String DATA_URL;
	}
}
