/*
 * Entry screen that forwards at once to FlutterActivity when privacy is enabled, and otherwise
 * shows a privacy dialog whose confirm listener gets this activity.
 */
package com.sytenia.yimi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sytenia.yimi.nativeui.PrivacyPolicyDialog;

import app.core.PrivacyConfirmListener;
import app.kit.common.PrivacySwitch;

public class LauncherActivity extends Activity {

  public static void launchFlutterFrom(LauncherActivity activity) {
    activity.startFlutterActivity();
  }

  public final void startFlutterActivity() {
    Intent intent = getIntent();
    Intent realIntent = null;
    if (intent != null) {
      // cloneFilter keeps the action, data, type and categories but drops extras; the component is
      // then pointed at FlutterActivity.
      realIntent = intent.cloneFilter();
      realIntent.setData(intent.getData());
      realIntent.setClass(this, FlutterActivity.class);
    } else {
      realIntent = new Intent(this, FlutterActivity.class);
    }
    startActivity(realIntent);
    // Finishing removes the launcher from the back stack.
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (PrivacySwitch.isPrivacyEnabled()) {
      startFlutterActivity();
    } else {
      PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this);
      dialog.setOnConfirmListener(new PrivacyConfirmListener(this));

      // If showing fails, the error is only printed and the activity stays open with no dialog.
      try {
        dialog.show();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
