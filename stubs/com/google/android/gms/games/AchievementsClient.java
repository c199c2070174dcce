/*
 * Stand-in for Google Play Games' AchievementsClient: keeps, per player, what it was told (the
 * achievements unlocked and the steps of each), and shows them in the stand-in achievements
 * screen.
 */
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class AchievementsClient {
    private static final String UNLOCKED = -1 + "";
    private final Context context;
    private final SharedPreferences achievements;

    AchievementsClient(Context context, String playerId) {
        this.context = context;
        achievements = context.getSharedPreferences("gms_achievements_" + playerId, Context.MODE_PRIVATE);
    }

    public void unlock(String achievementId) {
        achievements.edit().putString(achievementId, UNLOCKED).commit();
    }

    public void increment(String achievementId, int numSteps) {
        String steps = achievements.getString(achievementId, "0");
        if (!UNLOCKED.equals(steps)) {
            achievements.edit().putString(achievementId, String.valueOf(Integer.parseInt(steps) + numSteps)).commit();
        }
    }

    /** The achievements screen, listing each achievement as "id: unlocked" or "id: N steps". */
    public Task<Intent> getAchievementsIntent() {
        ArrayList<String> lines = new ArrayList<>();
        for (Map.Entry<String, ?> entry : new TreeMap<>(achievements.getAll()).entrySet()) {
            String value = (String) entry.getValue();
            lines.add(entry.getKey() + ": " + (UNLOCKED.equals(value) ? "unlocked" : value + " steps"));
        }
        Intent intent = new Intent(context, AchievementsActivity.class)
                .putStringArrayListExtra(AchievementsActivity.EXTRA_ACHIEVEMENTS, lines);
        return new Task<>(intent, true);
    }
}
