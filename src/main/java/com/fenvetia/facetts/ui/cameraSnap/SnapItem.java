package com.fenvetia.facetts.ui.cameraSnap;

/**
 * A snap already sent, offered again: its picture key, its video key and whether it is a favourite.
 */
public class SnapItem {

    private final String pictureName;
    private final String videoName;
    private final boolean favorite;

    public SnapItem(String pictureName, String videoName, boolean favorite) {
        this.pictureName = pictureName;
        this.videoName = videoName;
        this.favorite = favorite;
    }

    public String getPictureName() {
        return pictureName;
    }

    public String getVideoName() {
        return videoName;
    }

    public boolean isFavorite() {
        return favorite;
    }
}
