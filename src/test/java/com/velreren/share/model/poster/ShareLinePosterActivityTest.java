package com.velreren.share.model.poster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.velreren.share.R;
import com.velreren.share.state.ShareSessionState;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.android.corejar.deliver.share.ShareModuleData;
import org.velreren.context.QyContext;
import org.velreren.video.module.ModuleRegisterpassport;
import org.velreren.video.module.api.player.IPlayerApi;
import org.velreren.video.module.v2.ModuleManager;

/**
 * The line poster opens on the share data's line poster: the first line of the current video, the
 * video's name for a logged-out user (no name switch), and the player's screenshots of the same
 * video offered after the server's pictures (none when no video is known); a line chosen in the
 * chooser goes on the poster.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareLinePosterActivityTest {

    private ShareModuleData.Poster poster;
    private String tvid = "tv42";

    @Test
    public void opensOnTheLinePosterWithTheVideosScreenshots() throws Exception {
        ShareLinePosterActivity screen = open();
        assertFalse(screen.isFinishing());
        View preview = screen.findViewById(R.id.poster_content);
        assertEquals("为你推荐《Night Train》",
                ((TextView) preview.findViewById(R.id.share_poster_video_name)).getText().toString());
        assertEquals("this episode", ((TextView) preview.findViewById(R.id.line_text)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.share_poster_anonymous_switch).getVisibility());
        assertEquals(2, poster.getLineImages().size());
        assertEquals("res5", poster.getLineImages().get(1).getSource());
    }

    @Test
    public void aLineChosenInTheChooserGoesOnThePoster() throws Exception {
        ShareLinePosterActivity screen = open();
        screen.findViewById(R.id.choose_line_layout).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView list = chooser.findViewById(R.id.chooser_list);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextView line = screen.findViewById(R.id.poster_content).findViewById(R.id.line_text);
        assertEquals("other episode", line.getText().toString());
    }

    @Test
    public void aPosterWithoutAVideoTakesNoScreenshots() throws Exception {
        tvid = "";
        open();
        assertEquals(1, poster.getLineImages().size());
    }

    private ShareLinePosterActivity open() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QyContext.bindContext(app); // as the app's start does
        SoLoader.setInTestMode(); // no native libraries here
        Fresco.initialize(app);
        ModuleRegisterpassport.registerModules(app, app.getPackageName());

        File shots = new File(app.getCacheDir(), "cutpic");
        shots.mkdirs();
        new File(shots, "tv42_1.jpg").createNewFile();
        new File(shots, "tv7_1.jpg").createNewFile();
        // The player module answers its screenshot folder.
        ModuleManager.registerModule("player", Proxy.newProxyInstance(IPlayerApi.class.getClassLoader(),
                new Class<?>[]{IPlayerApi.class}, (proxy, method, args) ->
                        "getCutPicRootDir".equals(method.getName()) ? shots.getAbsolutePath() : null));

        poster = new ShareModuleData.Poster();
        poster.setVideoName("Night Train");
        poster.setTvid(tvid);
        poster.setQrCode150(""); // as the share data parser leaves an absent code
        poster.setQrCodeReal150("");
        List<ShareModuleData.LineText> texts = new ArrayList<>();
        texts.add(lineText("tv7", "other episode"));
        texts.add(lineText("tv42", "this episode"));
        poster.setLineTexts(texts);
        List<ShareModuleData.LineImage> images = new ArrayList<>();
        ShareModuleData.LineImage image = new ShareModuleData.LineImage();
        image.setUrl("http://127.0.0.1:1/line.png");
        image.setTone("#336699");
        images.add(image);
        poster.setLineImages(images);
        ShareModuleData data = new ShareModuleData();
        data.setLinePoster(poster);
        ShareSessionState.getInstance().setModuleData(data);

        ShareBean bean = new ShareBean();
        bean.setShareBundle(new Bundle());
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        Intent intent = new Intent(app, ShareLinePosterActivity.class).putExtra("bundle", bundle);
        ShareLinePosterActivity screen = Robolectric.buildActivity(ShareLinePosterActivity.class, intent)
                .setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private static ShareModuleData.LineText lineText(String tvid, String content) {
        ShareModuleData.LineText text = new ShareModuleData.LineText();
        text.setTvid(tvid);
        text.setContent(content);
        return text;
    }
}
