/*
 * Robolectric tests of the privacy-policy dialog shown at launch. Agreeing stores consent and
 * starts AppActivity in a new, cleared task, and a later launch goes straight to the game without
 * a dialog. Both links open the policy in a browser without storing consent. Declining ends the
 * process, which the test catches by making System.exit throw through a SecurityManager.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.jzzc.lxy.ks.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class EntryActivityTest {

    /**
     * Returns the most recently shown dialog and fails at once if it is not showing, so each click
     * lands on the dialog that is actually up.
     */
    private static AlertDialog policyDialog() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeStoresConsentAndStartsTheGameAndTheNextLaunchSkipsTheDialog() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        AlertDialog dialog = policyDialog();
        assertEquals("隐私政策和用户协议", shadowOf(dialog).getTitle().toString());

        dialog.findViewById(R.id.but_ok).performClick();

        assertFalse(PrivacyUtil.needAgreePolicy(entry));
        Intent started = shadowOf(entry).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, started.getFlags());

        EntryActivity again = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Only one dialog was shown across both launches, because the second launch found consent
        // stored.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(AppActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bothLinksOpenThePolicyInABrowser() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        // Both links are clicked on the same dialog, so the first click must leave it showing for
        // policyDialog to pass on the second.
        for (int link : new int[]{R.id.YinSi, R.id.YongHu}) {
            policyDialog().findViewById(link).performClick();
            Intent browser = shadowOf(entry).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals("https://www.policy-site.example/privacy_policy", browser.getDataString());
        }
        // Opening the links does not count as agreement.
        assertTrue(PrivacyUtil.needAgreePolicy(entry));
    }

    @Test
    public void declineEndsTheProcessWithoutStoringConsent() {
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // checkPermission allows everything, so installing the manager and other calls still work.
        // Only checkExit throws, which turns System.exit(0) into an exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            policyDialog().findViewById(R.id.but_return).performClick();
            // Reached only if the click returned without trying to exit.
            fail("decline did not end the process");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restored in finally so later tests run under the previous manager, whatever the
            // outcome.
            System.setSecurityManager(previous);
        }
        // The exit came before any consent was stored or the game was started.
        assertTrue(PrivacyUtil.needAgreePolicy(entry));
        assertNull(shadowOf(entry).getNextStartedActivity());
    }
}
