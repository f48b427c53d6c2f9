/*
 * Holds a redirect target as a scheme string plus optional image and text styling, and carries all
 * three across Android Parcels. The outer writeToParcel writes the scheme, then hands off to
 * ImageModel and TextModel, whose own writeToParcel methods write their string fields. Each Parcel
 * constructor reads the same fields back in the same order. Every field is a raw string, so sizes
 * and colors pass through unparsed.
 */
package com.quaderel.news.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RedirectModel implements Parcelable {

    public String scheme;
    public ImageModel img;
    public TextModel text;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.scheme);
        // The nested models go through writeParcelable, which records their class name so the
        // matching CREATOR can be found on read. A null img or text is written as a null marker
        // and reads back as null.
        dest.writeParcelable(this.img, flags);
        dest.writeParcelable(this.text, flags);
    }

    public RedirectModel() {
    }

    protected RedirectModel(Parcel in) {
        this.scheme = in.readString();
        // Each nested read supplies that type's class loader so its CREATOR resolves. Swapping
        // these two reads, or the matching writes, would make the image read parse text bytes.
        this.img = in.readParcelable(ImageModel.class.getClassLoader());
        this.text = in.readParcelable(TextModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RedirectModel> CREATOR = new Creator<RedirectModel>() {
        @Override
        public RedirectModel createFromParcel(Parcel source) {
            return new RedirectModel(source);
        }

        @Override
        public RedirectModel[] newArray(int size) {
            return new RedirectModel[size];
        }
    };



    /**
     * Text styling carried inside a redirect. Its five strings are written and read in the fixed
     * order size, icon, normal_color, press_color, title, so a new field must go at the same
     * position in both methods.
     */
    public static class TextModel implements Parcelable {
        public String size;
        public String icon;
        public String normal_color;
        public String press_color;
        public String title;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.size);
            dest.writeString(this.icon);
            dest.writeString(this.normal_color);
            dest.writeString(this.press_color);
            dest.writeString(this.title);
        }

        public TextModel() {
        }

        protected TextModel(Parcel in) {
            this.size = in.readString();
            this.icon = in.readString();
            this.normal_color = in.readString();
            this.press_color = in.readString();
            this.title = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<TextModel> CREATOR = new Creator<TextModel>() {
            @Override
            public TextModel createFromParcel(Parcel source) {
                return new TextModel(source);
            }

            @Override
            public TextModel[] newArray(int size) {
                return new TextModel[size];
            }
        };
    }

    /**
     * Image styling for a redirect. Width and height are kept as strings, not numbers, and the
     * four fields round-trip in the order width, height, normal_bg, press_bg.
     */
    public static class ImageModel implements Parcelable {
        public String width;
        public String height;
        public String normal_bg;
        public String press_bg;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.width);
            dest.writeString(this.height);
            dest.writeString(this.normal_bg);
            dest.writeString(this.press_bg);
        }

        public ImageModel() {
        }

        protected ImageModel(Parcel in) {
            this.width = in.readString();
            this.height = in.readString();
            this.normal_bg = in.readString();
            this.press_bg = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
            @Override
            public ImageModel createFromParcel(Parcel source) {
                return new ImageModel(source);
            }

            @Override
            public ImageModel[] newArray(int size) {
                return new ImageModel[size];
            }
        };
    }
}
