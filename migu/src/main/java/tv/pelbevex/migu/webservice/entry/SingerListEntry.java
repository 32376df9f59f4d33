/*
 * Holds one page of singer results (a count, a page total and a list of Singer records), where
 * each Singer can be flattened into an Android Parcel and rebuilt from one so it can be passed
 * between components.
 */
package tv.pelbevex.migu.webservice.entry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SingerListEntry extends BaseEntry {
    public int count;
    public int total_page;
    public ArrayList<Singer> data;

    public static class Singer implements Parcelable {

        public String NAME;
        public String ID;
        public String PICTURE_URL;
        public String DATA_URL;

        public String singerId;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(NAME);
            dest.writeString(ID);
            dest.writeString(PICTURE_URL);
            dest.writeString(DATA_URL);
            dest.writeString(singerId);
        }

        public static final Parcelable.Creator<Singer> CREATOR = new Creator<Singer>() {

            @Override
            public Singer[] newArray(int size) {
                return new Singer[size];
            }

            @Override
            public Singer createFromParcel(Parcel source) {
                return new Singer(source);
            }
        };

        /**
         * Used only by CREATOR, and reads the fields in the same order as writeToParcel.
         */
        private Singer(Parcel src) {
            NAME = src.readString();
            ID = src.readString();
            PICTURE_URL = src.readString();
            DATA_URL = src.readString();
            singerId = src.readString();
        }

        public Singer() {
        }
    }
}
