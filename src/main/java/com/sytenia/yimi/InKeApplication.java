/*
 * Sets up the app process: startup hooks and pre-initialization in attachBaseContext, then the
 * global application and context references and full initialization in onCreate.
 */
package com.sytenia.yimi;

import support.startup.StartupHooks;

import android.app.Application;
import android.content.Context;

import app.core.AppInitializer;
import app.base.AppContext;

public class InKeApplication extends Application {
  @Override
  public void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // A failure while installing the hooks is ignored so startup continues.
    try {
      StartupHooks.instance.install();
    } catch (Exception e) {

    }
    AppContext.application = this;
    AppInitializer.preInit();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AppContext.application = this;
    AppContext.context = this;
    AppInitializer.init(this);
  }

  @Override
  public void onTerminate() {
    super.onTerminate();
  }
}
