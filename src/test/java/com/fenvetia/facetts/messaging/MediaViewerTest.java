package com.fenvetia.facetts.messaging;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import com.facetts.messaging.R;
import com.fenvetia.facetts.AppHost;
import com.fenvetia.facetts.Peer;
import com.fenvetia.facetts.common.media.MediaType;
import com.fenvetia.facetts.controller.FlowController;
import com.fenvetia.facetts.controller.RealmDataController;
import com.fenvetia.facetts.ui.viewer.ViewerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaViewerTest {

    @BeforeClass
    public static void server() throws Exception {
        AppHost.server();
    }

    @Test
    public void userOpensAPictureOfTheChatFullScreenAmongItsPictures() throws Exception {
        AppHost.signUp("alice");
        Peer bob = Peer.create("bob");
        AppHost.befriend(bob);
        Activity chat = PeerChat.open(bob);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        for (int i = 0; i < 2; i++) {
            String key = RealmDataController.newBinaryKey();
            // as the download of a received picture stores it
            FlowController.getInstance().getImageStore().getCache().putPicture(key, MediaType.IMAGE, png.toByteArray());
            FlowController.getInstance().getDataAccess().addPictureMessageForUser(AppHost.me(), PeerChat.gid(bob), key);
        }

        ListView messages = (ListView) chat.findViewById(R.id.list_view);
        AppHost.await("the two pictures in the chat", () -> messages.getCount() >= 2);
        messages.getAdapter().getView(messages.getCount() - 2, null, messages).performClick();
        Activity viewer = AppHost.follow(chat, ViewerActivity.class);
        AppHost.await("the picture's rank", () -> "1/2".equals(((TextView) viewer.findViewById(R.id.nbr)).getText().toString()));
        AppHost.await("the picture shown", () -> ((ImageView) viewer.findViewById(R.id.touchImage)).getDrawable() != null);
    }
}
