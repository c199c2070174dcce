/*
 * Runs the SDK's permission request flow under Robolectric: request builds a PermissionParam list,
 * starts it from a plain activity and returns the PermissionAty screen it opens, while the
 * callback records each answer as "code granted denied" in answers. Tests play the system prompt
 * with Sdk.grantRequested or answerRequested and the SDK's own dialogs with click, then check
 * which dialogs appear, what is stored as never-ask, and what the callback reports.
 */
package com.velvonex.sdk.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.velvonex.sdk.permission.activity.PermissionAty;
import com.velvonex.sdk.permission.api.Action;
import com.velvonex.sdk.permission.entity.PermissionParam;
import com.velvonex.sdk.testing.Sdk;
import com.velvonex.sdk.utils.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VelvonexAgentPermissionTest {
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;
    private Activity game;
    /**
     * One entry per callback run, so its size also counts how often the callback fired.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Sdk.reset();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private PermissionAty request(String... permissions) throws Exception {
        List<PermissionParam> params = new ArrayList<>();
        for (String permission : permissions) {
            PermissionParam param = new PermissionParam();
            param.setPermission(permission);
            // Each denied text names its permission, so a dialog's message shows which permission
            // it is for.
            param.setDeniedText("need " + permission);
            params.add(param);
        }
        new VelvonexAgentPermission().build().setPermissionList(params).setRequestCallback(new Action() {
            @Override
            public void onAction(int resultCode, List<PermissionParam> allGranted, List<PermissionParam> allDenied) {
                answers.add(resultCode + " " + names(allGranted) + " " + names(allDenied));
            }
        }).start(game);
        // Null when no screen was started, as when nothing is left to ask.
        return Sdk.startNext(game);
    }

    private static List<String> names(List<PermissionParam> params) {
        List<String> names = new ArrayList<>();
        for (PermissionParam param : params) {
            names.add(param.getPermission());
        }
        return names;
    }

    /**
     * Taps a button of the newest dialog and runs the main looper, so whatever the tap opens, such
     * as a next dialog, exists before returning.
     */
    private static AlertDialog click(int button) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void grantingBothAnswersOnceWithBothGranted() throws Exception {
        PermissionAty screen = request(STORAGE, PHONE);
        // Both permissions go to the system in a single request, in list order.
        assertEquals(Arrays.asList(STORAGE, PHONE), Arrays.asList(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        Sdk.grantRequested(screen);
        // Granting all answers 0 with both in the granted list and an empty denied list.
        assertEquals(Arrays.asList("0 [" + STORAGE + ", " + PHONE + "] []"), answers);
        assertTrue(screen.isFinishing());
        // With both already granted no screen starts, yet the callback still runs once more,
        // making two answers.
        assertNull("granted ones are not asked again", request(STORAGE));
        assertEquals(2, answers.size());
    }

    @Test
    public void aDeniedPermissionShowsItsTextThenTheSettingsGuide() throws Exception {
        // Rationale is on for PHONE only, so denying it shows its denied text instead of the
        // never-ask dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        PermissionAty screen = request(STORAGE, PHONE);
        // Only STORAGE is allowed; PHONE is denied.
        Sdk.answerRequested(screen, STORAGE);
        assertEquals("need " + PHONE, shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        // Declining the text dialog opens the settings guide, and declining that ends the flow
        // with code 4, STORAGE granted and PHONE denied.
        click(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog guide = click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("설정에서 권한을 허용해 주세요", shadowOf(guide).getTitle().toString());
        assertEquals(Arrays.asList("4 [" + STORAGE + "] [" + PHONE + "]"), answers);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void neverAskAgainIsStoredAndLeadsToTheSettingsPage() throws Exception {
        PermissionAty screen = request(PHONE);
        // PHONE is denied with no rationale, so it is stored with a trailing # in the never-ask
        // preference and the denied dialog appears.
        Sdk.answerRequested(screen);
        assertEquals(PHONE + "#", FileUtil.getStringFromSharedPreferences(game, PermissionAty.VELVONEX_NEVER_ASK_PERMISSION, "velvonex_file"));
        assertEquals("권한이 거부되었습니다", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());

        // The positive button opens the app's details settings for a result; granting there and
        // returning that result makes the flow answer 0.
        click(DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PHONE);
        shadowOf(screen).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("0 [" + PHONE + "] []"), answers);

        // PHONE is denied again with rationale on, yet the stored never-ask entry still leads
        // straight to the denied dialog, and declining it answers 4 with PHONE denied.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PHONE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        Sdk.answerRequested(request(PHONE));
        assertEquals("the stored never-ask list is honoured", "권한이 거부되었습니다",
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("4 [] [" + PHONE + "]", answers.get(1));
    }
}
