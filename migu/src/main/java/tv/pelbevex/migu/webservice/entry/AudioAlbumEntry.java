/*
 * Describes an album of audio tracks and picks each track's play URL by quality. The album carries
 * an id, title, update time, background images, an optional ad and the track list, which is read
 * from the "data" key. Each Audio holds three quality URLs; getToPlayUrl reads the preferred
 * quality from stored preferences, and getPlayUrlByPref steps down from that quality to the first
 * non-empty URL, recording the quality it used in mPlaybackQuality.
 */
package tv.pelbevex.migu.webservice.entry;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.playback.AudioPlaybackService;
import tv.pelbevex.migu.util.PreferenceStore;

public class AudioAlbumEntry extends BaseEntry implements Serializable {

	public String id;

	public String titleName;

	public String updateTime;

	public String playListID;

	public List<String> backgrounds;

	public AD ad;

	@SerializedName("data")
	public List<Audio> audios = new ArrayList<Audio>();

	public static class AD extends BaseEntry implements Serializable {
		 public String PICTURE_URL;
		 public String ACTION;
		 public String ACTION_URL;
	}

	public static class Audio extends BaseEntry implements Serializable {

		private static final long serialVersionUID = 1L;
		public String albumName;
		public String plUrl;
		public String lyric;
		public String duration;
		public String DIY_ID;
		public String copyrightID;
		public String playCode;

		public boolean isPlayable = true;

		public boolean isSelect = false;

		public String SONG_NAME;

		public String SINGER_NAME;

		/**
		 * SONG_PRODUCT has its own NQ, HQ and SQ fields, but getPlayUrlByPref reads only the
		 * Audio's top-level NQ, HQ and SQ.
		 */
		public SongProduct SONG_PRODUCT;

		public String LENGTH;

		public String SONG_ID;

		public String THUMB_PATH;

		public String LYRIC_URL;

		public String LYRIC_CHARSET;
		
		public String NQ;
		
		public String HQ;
		
		public String SQ;
		
		public List<String> BACKGROUNDS;

		public String requestUrl = "http://migu.is.zalritix.com:8089/MusicPlatformInterface2/getmusicurl.jsp?musicCode=";

		public String toPlayUrl;

		/**
		 * Starts at NQ and changes only when a lookup finds a non-empty URL, so a lookup that
		 * finds nothing keeps the previous value.
		 */
		public AudioPlaybackService.AudioQuality mPlaybackQuality = AudioPlaybackService.AudioQuality.NQ;

		/**
		 * The result is worked out on each call and is not stored in toPlayUrl; only
		 * mPlaybackQuality is updated as a side effect.
		 */
		public String getToPlayUrl(Context context) {

			AudioPlaybackService.AudioQuality playbackRate = PreferenceStore.getPlaybackRate(context);
			String playUrl = getPlayUrlByPref(playbackRate);
			return playUrl;
			
		}
		

		/**
		 * 按偏好音质取播放地址，取不到时依次降到较低音质
		 * 
		 * @param rate
		 *            偏好的音质
		 */
		private String getPlayUrlByPref(AudioPlaybackService.AudioQuality rate) {
			String url = "";
			// The cases fall through, so a preferred quality with an empty URL drops to the next
			// lower case. Example: rate SQ with SQ empty and HQ set returns HQ and sets HQ; with
			// both SQ and HQ empty and NQ set, it returns NQ. A null rate throws
			// NullPointerException at the switch.
			switch (rate) {
			case SQ:
				 url = SQ;
				if(!TextUtils.isEmpty(url)){
					mPlaybackQuality = AudioPlaybackService.AudioQuality.SQ;
					break;
				}
			case HQ:
				 url = HQ;
				if(!TextUtils.isEmpty(url)) {
					mPlaybackQuality = AudioPlaybackService.AudioQuality.HQ;
					break;
				}
			case NQ:
				url = NQ;
				if(!TextUtils.isEmpty(url)){
					mPlaybackQuality = AudioPlaybackService.AudioQuality.NQ;
				}
				// If NQ is also empty or null, that value is returned as is and mPlaybackQuality
				// stays unchanged.
				break;

			// Any other quality constant returns the empty string set above.
			default:
				break;
			}
			
			return url;
		}


		public static class SongProduct implements Serializable {
			public String NQ;
			public String HQ;
			public String SQ;

		}

	}
}
