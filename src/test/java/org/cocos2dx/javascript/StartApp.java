package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;

import com.jzzc.lxy.ks.R;

import org.cocos2dx.javascript.adtrack.TrackManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import trackserver.TrackServer;

/**
 * The app's start, with Robolectric as the device: launches EntryActivity, agrees to the policy as
 * a user would, starts the AppActivity that EntryActivity asked for and prints what happened.
 * The tracker talks to the stand-in tracking server. Run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // the device's own identifier, which the device-id SDK reads as its OAID
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3e5a7c9b1d2f4680");
        TrackServer server = TestSupport.newTrackServer("aid-1001");
        TrackManager.getInstance().resetTrackUrl(server.getUrl());

        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println(">> dialog shown: " + shadowOf(dialog).getTitle());
        dialog.findViewById(R.id.but_ok).performClick();

        Intent next = shadowOf(entry).getNextStartedActivity();
        System.out.println(">> activity started: " + next.getComponent().getClassName());
        Robolectric.buildActivity(AppActivity.class, next).setup();

        TestSupport.awaitLog("AppActivity", "TrackManager init:");
        System.out.println(">> NativeUtils.getAid() = " + NativeUtils.getAid());
        System.out.println(">> NativeUtils.getADID() = " + NativeUtils.getADID());
        System.out.println(">> NativeUtils.getChannel() = " + NativeUtils.getChannel());
        server.stop();
    }
}
