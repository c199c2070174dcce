/*
 * Drives the game's Google sign-in, achievement and Naver cafe actions through the SDK as a player
 * would, on top of GameTest, which starts the game activity and initializes the SDK before each
 * test. answerGoogle takes the next SignInHubActivity the game started, taps one of its buttons
 * and hands its result back to the game, so each prompt must be answered in the order the SDK
 * raises it. Achievements and the cafe are checked through the extras of the screens they start.
 */
package com.velvonex.sdk.googlesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.games.AchievementsActivity;
import com.naver.glink.android.sdk.GlinkActivity;
import com.sdk.hml.HMLMainActivity;
import com.velvonex.sdk.VelvonexSDK;
import com.velvonex.sdk.logic.NaverBBS;
import com.velvonex.sdk.testing.GameTest;
import com.velvonex.sdk.testing.Sdk;

import org.junit.Test;

import java.util.Arrays;

public class GoogleSocialActionTest extends GameTest {

    /** The player confirms the stand-in Google screen that was asked for. */
    private void confirmGoogle() throws Exception {
        answerGoogle(1);
    }

    /** The player taps a button of the stand-in Google screen: 1 confirms, 2 cancels. */
    private void answerGoogle(int button) throws Exception {
        SignInHubActivity google = Sdk.awaitNext(game);
        ((ViewGroup) ((ViewGroup) google.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(button).performClick();
        Sdk.finished(game, google);
    }

    @Test
    public void aDeclinedGamesPermissionIsNotAskedAgain() throws Exception {
        HMLMainActivity.unlockAchievement("first_win");
        confirmGoogle();
        // The first prompt is confirmed and the second cancelled; after that cancel no further
        // screen is waiting to start.
        answerGoogle(2);
        assertNull(Sdk.startNext(game));
    }

    @Test
    public void achievementsUnlockedAndIncrementedShowInTheAchievementsScreen() throws Exception {
        HMLMainActivity.unlockAchievement("first_win");
        confirmGoogle();
        confirmGoogle();
        // Two separate SDK instances add 3 and 2 steps and the screen lists 5, so the step count
        // must outlive a single instance.
        VelvonexSDK.newInstance().increment("ten_wins", 3);
        VelvonexSDK.newInstance().increment("ten_wins", 2);
        HMLMainActivity.showAchievements();
        AchievementsActivity shown = Sdk.awaitNext(game);
        assertEquals(Arrays.asList("first_win: unlocked", "ten_wins: 5 steps"),
                shown.getIntent().getStringArrayListExtra(AchievementsActivity.EXTRA_ACHIEVEMENTS));
    }

    @Test
    public void naverCafeOpensTheConfiguredCafe() throws Exception {
        new NaverBBS(game).startHome("1");
        Activity cafe = Sdk.startNext(game);
        // 0 is only the fallback for an absent extra, so a missing cafe id fails the comparison.
        assertEquals(29000000, ((GlinkActivity) cafe).getIntent().getIntExtra(GlinkActivity.EXTRA_CAFE_ID, 0));
    }
}
