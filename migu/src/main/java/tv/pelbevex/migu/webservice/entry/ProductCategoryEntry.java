/*
 * Holds three product categories and lets the whole entry, including its inherited status fields,
 * travel through a Parcel. The outer writeToParcel writes the three categories as nested
 * Parcelables, then oper_code and message; the private constructor reads them back in that same
 * order. Each ProductCategory writes and reads its five ID strings the same way, so field order
 * must match on both sides of each class.
 */
package tv.pelbevex.migu.webservice.entry;

import android.os.Parcel;
import android.os.Parcelable;

public class ProductCategoryEntry extends BaseEntry implements Parcelable {

	public ProductCategory songCL;
	public ProductCategory songZL;
	public ProductCategory songQQ;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		// writeParcelable records the class name before the contents, so a null category is
		// written as null and read back as null.
		parcel.writeParcelable(songCL, 0);
		parcel.writeParcelable(songZL, 0);
		parcel.writeParcelable(songQQ, 0);
		// The inherited status fields go last; BaseEntry is not Parcelable itself, so they have to
		// be copied explicitly here.
		parcel.writeString(oper_code);
		parcel.writeString(message);
	}

	public static final Parcelable.Creator<ProductCategoryEntry> CREATOR = new Parcelable.Creator<ProductCategoryEntry>() {
		@Override
		public ProductCategoryEntry createFromParcel(Parcel parcel) {
			return new ProductCategoryEntry(parcel);
		}

		@Override
		public ProductCategoryEntry[] newArray(int size) {
			return new ProductCategoryEntry[size];
		}
	};

	public ProductCategoryEntry() {

	}

	private ProductCategoryEntry(Parcel parcel) {
		// The class loader is needed for readParcelable to find ProductCategory's CREATOR when the
		// categories are read back.
		songCL = parcel.readParcelable(ProductCategory.class.getClassLoader());
		songZL = parcel.readParcelable(ProductCategory.class.getClassLoader());
		songQQ = parcel.readParcelable(ProductCategory.class.getClassLoader());
		oper_code = parcel.readString();
		message = parcel.readString();
	}

	public static class ProductCategory implements Parcelable {
		public String COPYRIGHT_ID;
		public String CONTENT_ID;

		public String RESOURCE_ID;

		public String TONE_ID;

		public String SONG_ID;

		public ProductCategory() {
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flag) {
			parcel.writeString(COPYRIGHT_ID);
			parcel.writeString(CONTENT_ID);
			parcel.writeString(RESOURCE_ID);
			parcel.writeString(TONE_ID);
			parcel.writeString(SONG_ID);
		}

		public static final Parcelable.Creator<ProductCategory> CREATOR = new Parcelable.Creator<ProductCategory>() {
			@Override
			public ProductCategory createFromParcel(Parcel parcel) {
				return new ProductCategory(parcel);
			}

			@Override
			public ProductCategory[] newArray(int size) {
				return new ProductCategory[size];
			}
		};

		/**
		 * Must read in the same order as writeToParcel above, or the IDs shift into the wrong
		 * fields.
		 */
		private ProductCategory(Parcel parcel) {

			COPYRIGHT_ID = parcel.readString();
			CONTENT_ID = parcel.readString();
			RESOURCE_ID = parcel.readString();

			TONE_ID = parcel.readString();

			SONG_ID = parcel.readString();

		}
	}


}
