package org.cyritra.bloc;

import android.app.Activity;

/**
 * The assistant's own screen (it closes after a successful share, and broadcasts the contact
 * permission's result). The entrance screens themselves are pages in the in-app browser.
 */
public class BlocActivity extends Activity {
}
