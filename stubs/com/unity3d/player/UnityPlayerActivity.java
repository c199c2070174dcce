/*
 * Stand-in for Unity's UnityPlayerActivity (the engine that hosts the game is not rebuilt): a
 * plain Activity, so that the SDK's request codes above 16 bits pass.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
