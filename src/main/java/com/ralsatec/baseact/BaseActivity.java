package com.ralsatec.baseact;

import android.app.Activity;

/**
 * The framework's activities' base (BrowserActivity).
 */
public class BaseActivity extends Activity {
}
