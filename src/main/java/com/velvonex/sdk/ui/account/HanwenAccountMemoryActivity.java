/*
 * Declares a variant of AccountMemoryActivity with nothing of its own added.
 */
package com.velvonex.sdk.ui.account;

public class HanwenAccountMemoryActivity extends AccountMemoryActivity {
}
