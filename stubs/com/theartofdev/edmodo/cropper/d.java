/* Stand-in for the cropper library's entry class: the crop request (source + options) and the parcelable crop result. */
package com.theartofdev.edmodo.cropper;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class d {

    /** A crop request: the picture to crop and the options. */
    public static final class a_2 {
        public final Uri a;
        public final e b;

        public a_2(Uri uri, byte unused) {
            a = uri;
            b = new e();
        }
    }

    /** The crop result sent back by CropImageActivity. */
    public static final class b_2 extends CropImageView.a_2 implements Parcelable {

        public b_2(Uri uri, Exception error) {
            b = uri;
            c = error;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(b, flags);
            dest.writeSerializable(c);
        }

        public static final Creator<b_2> CREATOR = new Creator<b_2>() {
            @Override
            public b_2 createFromParcel(Parcel in) {
                return new b_2(in.readParcelable(Uri.class.getClassLoader()), (Exception) in.readSerializable());
            }

            @Override
            public b_2[] newArray(int size) {
                return new b_2[size];
            }
        };
    }
}
