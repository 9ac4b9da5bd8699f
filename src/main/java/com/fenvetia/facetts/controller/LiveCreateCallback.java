/*
 * Continues live chat creation after the server accepts it. It stores the live chat locally under
 * the returned community id, then either uploads an avatar first or goes straight to the community
 * blast. With an avatar, the bitmap is JPEG-encoded at quality 75, cached under a fresh binary
 * key, linked as the community's avatar and sent by SendLivePictureTask. That task's
 * LiveCreatePictureCallback then runs the blast. On success the caller's callback is never called
 * here; it is handed on to communityBlast.
 */
package com.fenvetia.facetts.controller;

import android.graphics.Bitmap;

import com.fenvetia.facetts.common.BinaryType;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.callback.Callback;
import com.fenvetia.facetts.controller.tasks.SendLivePictureTask;
import com.fenvetia.facetts.socket.ResponseCallback;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

class LiveCreateCallback implements ResponseCallback {

    final FlowController controller;

    final String chatId;

    final JSONObject groupJson;

    final Bitmap avatar;

    final boolean isPublic;

    final Callback callback;


    LiveCreateCallback(FlowController controller, String chatId, JSONObject groupJson,
                       Bitmap avatar, boolean isPublic, Callback callback) {
        this.controller = controller;
        this.chatId = chatId;
        this.groupJson = groupJson;
        this.avatar = avatar;
        this.isPublic = isPublic;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject jsonResponse = new JSONObject(response);
            if (jsonResponse.getString("status").equals("OK")) {
                String communityId = jsonResponse.getJSONObject("communityCreate").getString("cid");
                // The local record is written before any upload, so it exists even if the avatar
                // upload or the blast fails later.
                controller.dataAccess.createLiveChat(chatId, communityId, groupJson, System.currentTimeMillis(), true);

                // on envoie l'avatar s'il y en a un
                if (avatar != null) {
                    RealmDataController dataAccess = controller.dataAccess;
                    // The cache entry, the avatar link and the upload task all use this one
                    // locally generated key.
                    String targetId1 = RealmDataController.newBinaryKey();
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    // Quality is 75 out of 100, and JPEG drops any transparency the bitmap had.
                    avatar.compress(Bitmap.CompressFormat.JPEG, 75, os);
                    // The bytes are cached before the task starts, and the task is given only the
                    // key, not the bytes.
                    controller.imageStore.getCache().putBinary(targetId1, MediaType.IMAGE, os.toByteArray());
                    dataAccess.setAvatarAsset(communityId, targetId1);
                    // The blast is not run here; it happens in the picture callback's onDone once
                    // the upload reports success.
                    new SendLivePictureTask(new LiveCreatePictureCallback(this, communityId))
                            .execute(chatId, communityId, targetId1, BinaryType.AVATAR.toString());
                } else {
                    // Without an avatar, the blast runs at once with the caller's callback.
                    controller.communityBlast(chatId, communityId, isPublic, callback);
                }
            } else {
                callback.onError("liveCreate status KO", null);
            }
        } catch (Throwable e) {
            callback.onError(e.getMessage(), e);
        }
    }

    @Override
    public void onFailure(String response) {
        callback.onError(response, null);
    }
}
