package tv.pelbevex.migu.webservice.entry;

import java.util.List;

public class CheckMusicServiceEntry extends BaseEntry {

	public List<MusicService> items;


	public static class MusicService {
		public String type;
		public String copyrightID;
	}
}
