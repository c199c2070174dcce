/*
 * Stand-in for the game's Unity-side photo helper (part of the Unity game, not rebuilt). Nothing
 * here starts a photo request, so every result it is shown is someone else's and passes by.
 */
package com.hml.sxj;

import android.content.Intent;

public class PhotoManager {

    public static void DealWithPhotoResult(int requestCode, int resultCode, Intent data) {
    }
}
