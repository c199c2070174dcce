/*
 * Checks, on Robolectric's application context, that FileUtil's preference helpers read back a
 * saved string and boolean, that a removed string reads as an empty string and a missing int as
 * -1, and that values saved under one file name stay apart from those saved under another.
 */
package com.velvonex.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {

    @Test
    public void storesReadsAndRemovesPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        FileUtil.saveToSharedPreferences(context, "JUMP_TO_ACTIVITY", "a.B", FileUtil.VELVONEX_FILE);
        FileUtil.saveToSharedPreferences(context, "protocol_confirm", true, FileUtil.VELVONEX_FILE);
        assertEquals("a.B", FileUtil.getStringFromSharedPreferences(context, "JUMP_TO_ACTIVITY", FileUtil.VELVONEX_FILE));
        assertTrue(FileUtil.getBooleanFromSharedPreferences(context, "protocol_confirm", FileUtil.VELVONEX_FILE));

        FileUtil.removeValueFromSharedPreferences(context, "JUMP_TO_ACTIVITY", FileUtil.VELVONEX_FILE);
        assertEquals("", FileUtil.getStringFromSharedPreferences(context, "JUMP_TO_ACTIVITY", FileUtil.VELVONEX_FILE));
        assertEquals(-1, FileUtil.getIntFromSharedPreferences(context, "missing", FileUtil.VELVONEX_FILE));

        // The same key goes into a second file, so VELVONEX_FILE's entry, removed above, must
        // still read as empty while the other file gives the new value.
        FileUtil.saveToSharedPreferences(context, "JUMP_TO_ACTIVITY", "c.D", "other_file");
        assertEquals("", FileUtil.getStringFromSharedPreferences(context, "JUMP_TO_ACTIVITY", FileUtil.VELVONEX_FILE));
        assertEquals("c.D", FileUtil.getStringFromSharedPreferences(context, "JUMP_TO_ACTIVITY", "other_file"));
    }
}
