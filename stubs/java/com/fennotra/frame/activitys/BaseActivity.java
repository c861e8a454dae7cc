// Stand-in for the maker's UI library (not served by any registry): the library's base Activity.
package com.fennotra.frame.activitys;

import android.app.Activity;

public class BaseActivity extends Activity {
}
