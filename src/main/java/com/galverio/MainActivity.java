/*
 * The launcher Activity. The JavaScript side draws the screens, so this activity only hosts them;
 * the firewall notification opens it.
 */
package com.galverio;

import android.app.Activity;

public final class MainActivity extends Activity {
}
