/*
 * Activity subclass whose public overridePendingTransition simply forwards to the framework
 * implementation.
 */
package com.velvalia.function;

import android.app.Activity;

public class Override extends Activity {
     public void overridePendingTransition(int enterAnim, int exitAnim) {
         super.overridePendingTransition(enterAnim, exitAnim);
     }
}
