/*
 * Holds a singer's albums, each with a picture, an ID and a name, and lets each album travel
 * through a Parcel. writeToParcel writes ALBUM_PICM, ALBUM_ID and ALBUM_NAME, and the private
 * Parcel constructor reads them back in that same order; CREATOR links the two for Android. A new
 * field must be added at the same position on both sides, or later values shift into the wrong
 * fields. The public no-arg constructor leaves all three fields null for parsing or manual
 * filling.
 */
package tv.pelbevex.migu.webservice.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SingerAlbumsEntry extends BaseEntry {
	public ArrayList<SingerAlbum> data;

	public static class SingerAlbum implements Parcelable {
		public String ALBUM_PICM;
		
		public String ALBUM_ID;
		
		public String ALBUM_NAME;

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flag) {
			parcel.writeString(ALBUM_PICM);
			parcel.writeString(ALBUM_ID);
			parcel.writeString(ALBUM_NAME);
		}

		public static final Parcelable.Creator<SingerAlbum> CREATOR = new Parcelable.Creator<SingerAlbum>() {
			@Override
			public SingerAlbum createFromParcel(Parcel parcel) {
				return new SingerAlbum(parcel);
			}

			@Override
			public SingerAlbum[] newArray(int size) {
				return new SingerAlbum[size];
			}
		};

		public SingerAlbum() {

		}

		private SingerAlbum(Parcel parcel) {
			ALBUM_PICM = parcel.readString();
			ALBUM_ID = parcel.readString();
			ALBUM_NAME = parcel.readString();
		}
	}
}
