/*
 * Immutable post data passed between screens as a Parcelable, for example in DownloadFragment's
 * arguments. writeToParcel and the private Parcel constructor must keep the same order: title,
 * mediaUrl, hashtags, then isVideo as an int. Otherwise the values land in the wrong fields.
 */
package solsator.instasaver.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A fetched post: its page title, the link to its picture or video, its hashtags ("#a #b ") and
 * whether the media is a video.
 */
public final class PostInfo implements Parcelable {
    public final String title;
    public final String mediaUrl;
    public final String hashtags;
    public final boolean isVideo;

    public PostInfo(String title, String mediaUrl, String hashtags, boolean isVideo) {
        this.title = title;
        this.mediaUrl = mediaUrl;
        this.hashtags = hashtags;
        this.isVideo = isVideo;
    }

    private PostInfo(Parcel in) {
        // The boolean travels as 1 or 0; any nonzero value reads back as true.
        this(in.readString(), in.readString(), in.readString(), in.readInt() != 0);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(mediaUrl);
        dest.writeString(hashtags);
        dest.writeInt(isVideo ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires a static field named CREATOR to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<PostInfo> CREATOR = new Creator<PostInfo>() {
        @Override
        public PostInfo createFromParcel(Parcel in) {
            return new PostInfo(in);
        }

        @Override
        public PostInfo[] newArray(int size) {
            return new PostInfo[size];
        }
    };
}
