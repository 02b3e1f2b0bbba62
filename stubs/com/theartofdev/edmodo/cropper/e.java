/* Stand-in for the cropper library's crop options: the smallest crop frame side, passed to the crop screen. */
package com.theartofdev.edmodo.cropper;

import android.os.Parcel;
import android.os.Parcelable;

public class e implements Parcelable {

    /** Smallest side of the crop frame, in picture pixels. */
    public int a = 40;

    public e() {
    }

    /** Checks the options; throws IllegalArgumentException if they are not usable. */
    public void a() {
        if (a < 1) throw new IllegalArgumentException("Minimum crop size must be at least 1, was " + a);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(a);
    }

    public static final Creator<e> CREATOR = new Creator<e>() {
        @Override
        public e createFromParcel(Parcel in) {
            e options = new e();
            options.a = in.readInt();
            return options;
        }

        @Override
        public e[] newArray(int size) {
            return new e[size];
        }
    };
}
