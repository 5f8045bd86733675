/*
 * Parcelable holder for text-style settings: color, size, name, spacing, alignment and a font URL.
 * Gson fills it from the JSON keys named in @SerializedName, and Room stores it through Converters
 * as JSON text. All six values are Strings. The Parcel constructor reads them in the same order
 * that writeToParcel writes them, so changing the order on one side only would put values into the
 * wrong fields.
 */
package com.fenvalor.appsstar.db;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.google.gson.annotations.SerializedName;

public class Font implements Parcelable {

    @SerializedName("font_color")
    private String fontColor;


    @SerializedName("font_size")
    private String fontSize;


    @SerializedName("font_name")
    private String fontName;


    @SerializedName("font_spacing")
    private String fontSpacing;


    @SerializedName("font_align")
    private String fontAlign;


    @SerializedName("font_url")
    private String fontUrl;


    public Font() {
    }

    protected Font(Parcel in) {
        fontColor = in.readString();
        fontSize = in.readString();
        fontName = in.readString();
        fontSpacing = in.readString();
        fontAlign = in.readString();
        fontUrl = in.readString();
    }

    public static final Creator<Font> CREATOR = new Creator<Font>() {
        @Override
        public Font createFromParcel(Parcel in) {
            return new Font(in);
        }

        @Override
        public Font[] newArray(int size) {
            return new Font[size];
        }
    };

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontSize() {
        return fontSize;


    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    /**
     * Removes every hyphen from the stored name, e.g. "My-Font-Bold" becomes "MyFontBold", while
     * the field itself keeps the raw value.
     */
    public String getFontName() {
        return fontName.replace("-", "");
    }

    public String getFontSpacing() {
        return fontSpacing;
    }

    public void setFontSpacing(String fontSpacing) {
        this.fontSpacing = fontSpacing;
    }

    public String getFontAlign() {
        return fontAlign;

    }

    public void setFontAlign(String fontAlign) {
        this.fontAlign = fontAlign;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    /**
     * Derives a file name from the URL path through URLUtil.guessFileName with no content
     * disposition or MIME type, e.g. a URL whose path ends in /fonts/title.ttf gives title.ttf.
     */
    public String getFontGuessFileName() {
        return URLUtil.guessFileName(getFontUrl(), null, null);
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }

    /**
     * No file descriptors are written to the parcel, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fontColor);
        dest.writeString(fontSize);
        dest.writeString(fontName);
        dest.writeString(fontSpacing);
        dest.writeString(fontAlign);
        dest.writeString(fontUrl);
    }
}
