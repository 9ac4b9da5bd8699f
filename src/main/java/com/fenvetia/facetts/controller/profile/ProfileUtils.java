/*
 * Derives a facett's profile data: its avatar token, bubble style, display name, text details and
 * its newest avatar or video asset. Each detail reader queries the facett's details by name and
 * returns the caller-supplied fallback when none match, so the caller chooses the default. The
 * asset readers sort by timestamp in descending order, so the first match is the newest.
 */
package com.fenvetia.facetts.controller.profile;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.BubbleStyle;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.common.model.MediaToken;
import com.fenvetia.facetts.model.BinaryAsset;
import com.fenvetia.facetts.model.Facett;
import com.fenvetia.facetts.model.RawDetail;

import io.realm.RealmResults;
import io.realm.Sort;

public class ProfileUtils {
    /**
     * Builds a new image token from the newest avatar asset. Without such an asset, the passed-in
     * avatar is returned unchanged, and it may be null.
     */
    public static MediaToken fillAvatar(Facett facett, MediaToken avatar) {
        BinaryAsset asset = getAvatarAsset(facett);

        if( asset != null ) {
            avatar = new MediaToken();
            avatar.setToken(asset.getBinaryToken());
            avatar.setType(MediaType.IMAGE);
        }

        return avatar;
    }

    /**
     * A null facett or a missing "bubbleStyle" detail leaves the given style. Otherwise the stored
     * text is mapped through BubbleStyle.fromValue.
     */
    public static BubbleStyle readBubbleStyle(Facett facett, BubbleStyle style) {
        //map detail
        if( facett != null ) {
            RealmResults<RawDetail> rawDetail = facett.getDetails().where().equalTo("name", "bubbleStyle").findAll();
            if( rawDetail.size() > 0 ) {
                String _style = rawDetail.first().getValue();
                style = BubbleStyle.fromValue(_style);
            }
        }

        return style;
    }

    public static String getDisplayName(Facett facett) {
        // An empty display name falls back to the pseudonym; for example, "" with pseudonym "fox"
        // yields "fox".
        return facett.getDisplayName().length()>0? facett.getDisplayName():facett.getPseudonym();
    }

    public static String getTitle(Facett facett, String title) {
        return getDetail(facett, "title", title);
    }

    public static String getDetail(Facett facett, String name, String value) {
        // Several details can share a name, and only the first one in result order is used.
        RealmResults<RawDetail> details = facett.getDetails().where().equalTo("name", name).findAll();

        if( details!=null && details.size() > 0 ) {
            value = details.first().getValue();
        }

        return value;
    }

    public static BinaryAsset getAvatarAsset(Facett facett) {
        RealmResults<BinaryAsset> assets = facett.getBinaryAssets().where().equalTo("binaryType", BinaryType.AVATAR.toString()).findAllSorted("timestamp", Sort.DESCENDING);

        BinaryAsset asset = assets.size()>0?assets.first():null;
        return asset;
    }

    public static String getDescription(Facett facett, String description) {
        return getDetail(facett, "description", description);
    }

    public static BinaryAsset getVideoAsset(Facett facett) {
        RealmResults<BinaryAsset> assets = facett.getBinaryAssets().where().equalTo("binaryType", BinaryType.VIDEO.toString()).findAllSorted("timestamp", Sort.DESCENDING);
        BinaryAsset asset = assets.size()>0?assets.first():null;

        return asset;
    }

    public static BubbleStyle getBubbleStyle(Facett facett) {
        // Supplies BubbleStyle.getDefault() as the fallback, so a null facett or a missing detail
        // yields the default style.
        return ProfileUtils.readBubbleStyle(facett, BubbleStyle.getDefault());
    }

    public static boolean hasVideo(Facett facett) {
        // Counts the matches instead of fetching them, since only the presence of a video asset
        // matters.
        return facett.getBinaryAssets().where().equalTo("binaryType", BinaryType.VIDEO.toString()).count()>0;
    }
}
