/*
 * Lists a user's playlists, each with an ID, a name, cover and play photos, a create type, a
 * related tag, an owner ID and a total count held as text. PlayList is Serializable with a fixed
 * ID, so it can be passed whole on its own.
 */
package tv.pelbevex.migu.webservice.entry;

import java.io.Serializable;
import java.util.List;

public class PlayListEntry extends BaseEntry{

	public String userID;
	public List<PlayList> playList;

	public static class PlayList implements Serializable {

		private static final long serialVersionUID = 2279910439939702751L;

		public String playListID;
		public String name;
		public String coverPhoto;
		public String playPhoto;
		public String createType;
		public String relateTag;
		public String userID;
		public String totalCount;

	}
}
