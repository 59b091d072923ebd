/*
 * Robolectric tests of PermissionRequest on an AboutActivity created afresh for each test. ask()
 * builds a request with the shared callback and returns the system request that Robolectric
 * recorded. Each test then plays the user's answer back through onRequestPermissionsResult and
 * checks the order of answers in answers.
 */
package com.belvenix.cutv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belvenix.act.AboutActivity;
import com.belvenix.permission.PermissionCallback;
import com.belvenix.permission.PermissionRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/** Runtime permissions (PermissionRequest) asked from one of the app's activities, answered through BaseActivity. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    private AboutActivity activity;
    /**
     * The callback's answers in the order they arrived, compared through the list's string form.
     */
    private final List<String> answers = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onGranted() {
            answers.add("granted");
        }

        @Override
        public void onDenied() {
            answers.add("denied");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    private ShadowActivity.PermissionsRequest ask(String... permissions) {
        PermissionRequest.with(activity).setPermissions(permissions).setCallback(callback).request();
        // Null when no system request was made, as happens when every permission is already
        // granted.
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void asksForWhatIsMissingAndReportsTheAnswer() {
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        ShadowActivity.PermissionsRequest asked = ask(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // CAMERA is already granted, so only RECORD_AUDIO goes to the system.
        assertArrayEquals("only the missing one is asked", new String[]{Manifest.permission.RECORD_AUDIO}, asked.requestedPermissions);
        // No answer is reported until the result comes back.
        assertEquals(0, answers.size());

        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("[granted]", answers.toString());
        // an answer is delivered once
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answers.size());
    }

    @Test
    public void grantedAtOnceOrDeniedByAnyRefusal() {
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        // Everything granted: no system request, and the callback answers at once.
        assertNull(ask(Manifest.permission.CAMERA));
        assertEquals("[granted]", answers.toString());

        ShadowActivity.PermissionsRequest asked = ask(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("[granted, denied]", answers.toString());

        // an interrupted request answers with no results
        asked = ask(Manifest.permission.READ_CONTACTS);
        // Empty arrays count as a refusal.
        activity.onRequestPermissionsResult(asked.requestCode, new String[0], new int[0]);
        assertEquals("[granted, denied, denied]", answers.toString());
    }
}
