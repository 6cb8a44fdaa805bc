/*
 * Parcelable holder for a home tab's index, display name and category, written to and read from a
 * Parcel field by field.
 */
package news.buzznews.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A home tab. Equality uses name and tabIndex only, and category is ignored.
 */
public class HomeTab  implements Parcelable {
    public String category;
    public int tabIndex;
    public String name;

    public HomeTab(int tabIndex, String tabName, String category) {
        this.name = tabName;
        this.tabIndex = tabIndex;
        this.category = category;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof HomeTab)) {
            return false;
        } else {
            // equals is called on this tab's name, so that name must be non-null; the other tab's
            // name may be null.
            return (this.name
                    .equals(((HomeTab) obj).name)
                    && tabIndex == ((HomeTab) obj).tabIndex);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal tabs produce equal hash codes.
        return Objects.hash(name, tabIndex);
    }

    @Override
    public String toString() {
        // The category is left out of the text.
        return "HomeTab{" +
                "name='" + name + '\'' +
                ", tab=" + tabIndex +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order of category, tabIndex and name must match the read order in
        // HomeTab(Parcel). Changing only one side shifts every field.
        dest.writeString(this.category);
        dest.writeInt(this.tabIndex);
        dest.writeString(this.name);
    }

    protected HomeTab(Parcel in) {
        this.category = in.readString();
        this.tabIndex = in.readInt();
        this.name = in.readString();
    }

    public static final Creator<HomeTab> CREATOR = new Creator<HomeTab>() {
        @Override
        public HomeTab createFromParcel(Parcel source) {
            return new HomeTab(source);
        }

        @Override
        public HomeTab[] newArray(int size) {
            return new HomeTab[size];
        }
    };
}
