/*
 * Holds playlists, each with an ID, a name, a picture URL and a data URL; Playlist is a non-static
 * inner class.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class CollectedPlaylistsEntry extends BaseEntry {

	public List<Playlist> data;
	
	public class Playlist{
		public String ID;
		public String NAME;
		public String PICTURE_URL;
		public String DATA_URL;
	}
}
