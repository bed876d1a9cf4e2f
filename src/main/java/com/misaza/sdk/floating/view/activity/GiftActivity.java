package com.misaza.sdk.floating.view.activity;

import android.app.Activity;

/**
 * The gift screen that the menu's "gift" item opens; its lists come with the floating screens.
 */
public class GiftActivity extends Activity {
}
