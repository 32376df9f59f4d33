/*
 * Holds song lists, each with a sequence, a list type, a title and its tracks as
 * AudioAlbumEntry.Audio. The list class is Serializable with a fixed ID, so its Audio items must
 * stay Serializable as well.
 */
package tv.pelbevex.migu.webservice.entry;

import java.io.Serializable;
import java.util.List;

public class FavoriteSongListEntry extends BaseEntry {

	public List<FavoriteSongList> songLists;

	public static class FavoriteSongList implements Serializable {

		private static final long serialVersionUID = 3070238166597102131L;

		public String songSeq;
		public String listType;
		public List<AudioAlbumEntry.Audio> audioList;
		public String title;

	}

}
