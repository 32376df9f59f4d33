/*
 * Holds a page of MV items with an int total page count and lets a single MV travel through a
 * Parcel. writeToParcel and the private Parcel constructor must handle fields in the same order,
 * because Parcel values are read back by position; CREATOR links the two for Android. Only ten
 * values cross the parcel, so miguLive, directseeding, rateName, ratePosition and response come
 * back at their defaults after unparceling.
 */
package tv.pelbevex.migu.webservice.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import tv.pelbevex.migu.newappui.entity.LiveDataEntry;

public class MVAlbumEntry extends BaseEntry {

	public ArrayList<MV> data;
	public int total_page;
	public static class MV implements Parcelable {

		public String PRICE;

		public String ACTOR_NAME;

		public String CONTENT_NAME;

		public String MV_URL;

		public String CONTENT_ID;

		public String COPYRIGHT_ID;

		public String COVER_URL;
		public String toPlayUrl;
		public String FILE_URL;
		public boolean miguLive;
		public LiveDataEntry.Live directseeding;
		public String rateName;
		public int ratePosition;

		public MV() {
		}

		/**
		 * Sets only MV_URL; every other field keeps its default.
		 */
		public MV(String url) {
			MV_URL = url;
		}

		public MvGetReaUrl response;
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flag) {
			parcel.writeString(PRICE);
			parcel.writeString(MV_URL);
			parcel.writeString(COPYRIGHT_ID);
			parcel.writeString(CONTENT_NAME);
			parcel.writeString(ACTOR_NAME);
			parcel.writeString(COVER_URL);
			parcel.writeString(CONTENT_ID);
			parcel.writeStringList(MVURL_LIST);
			parcel.writeString(toPlayUrl);
			parcel.writeString(FILE_URL);
		}

		public ArrayList<String> MVURL_LIST;

		/**
		 * Android uses this static CREATOR to rebuild MV objects and arrays of them from a Parcel.
		 */
		public static final Parcelable.Creator<MV> CREATOR = new Parcelable.Creator<MV>() {
			@Override
			public MV createFromParcel(Parcel parcel) {
				return new MV(parcel);
			}

			@Override
			public MV[] newArray(int size) {
				return new MV[size];
			}
		};

		/**
		 * Reads in exactly the order writeToParcel writes; any mismatch shifts every later value
		 * into the wrong field.
		 */
		private MV(Parcel parcel) {
			PRICE = parcel.readString();
			MV_URL = parcel.readString();
			COPYRIGHT_ID = parcel.readString();
			CONTENT_NAME = parcel.readString();
			ACTOR_NAME = parcel.readString();
			COVER_URL = parcel.readString();
			CONTENT_ID = parcel.readString();
			// createStringArrayList pairs with writeStringList and returns null when a null list
			// was written.
			MVURL_LIST = parcel.createStringArrayList();
			toPlayUrl = parcel.readString();
			FILE_URL=parcel.readString();

		}


	}
}
