/*
 * Holds the direct-seeding response as a list of dataList items. Each item carries a type, an id,
 * a number and one directseeding record. That record holds its text fields plus lists of audio and
 * video items, each with its own data and picture URLs.
 */
package tv.pelbevex.migu.webservice.entry;

import java.util.ArrayList;
import java.util.List;

public class DirectSeedingEntry extends BaseEntry {
	public List<dataList> data;

	public DirectSeedingEntry() {
		super();
		// Starts as an empty list instead of null, so callers can iterate it before anything is
		// added.
		data =new ArrayList<DirectSeedingEntry.dataList>();
	}

	public static class dataList {
		public String DIRECTTYPE;
		public String DIRECTID;
		public int number;
		public directseeding directseeding;
		
	}

	public static class directseeding {
		public String id;
		public String productId;
		public String title;
		public String intro;
		public String status;
		public String startTime;
		public String channelId;
		public String contentId;
		public String partenId;
		public String numbers;
		public String code;
		public String action;
		public String actionUrl;
		public String pictureUrl;
		public String rateLevel;
		
		public List<audiosList> audios;
		
		public List<videosList> videos;

		public directseeding() {
			super();
			// Both media lists start empty for the same reason.
			audios =new ArrayList<DirectSeedingEntry.audiosList>();
			videos = new ArrayList<DirectSeedingEntry.videosList>();
		}


		
	}
	
	public static class audiosList{
		public String AUDIOID;
		public String AUDIONAME;
		public String DATAURL;
		public String PICTUREURL;

	}
	
	public static class videosList{

		public String DATAURL;
		public String PICTUREURL;
		public String VIDEOID;
		public String VIDEONAME;
		

	}

}
