package com.sytenia.yimi;

import android.app.Instrumentation;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.KeyEvent;

/**
 * Enum singleton. INS owns one background HandlerThread that replays delete key presses, so
 * callers never block the main thread.
 */
public enum BackgroundService {
   INS;

   public static final int DEL_INPUT_TEXT = 101;

   public Handler mSubThreadHandler;
   public HandlerThread mHandlerThread;

   private void initHandlerThread() {
      mHandlerThread = new HandlerThread("handler_thread");
      mHandlerThread.start();
      mSubThreadHandler =
          new Handler(mHandlerThread.getLooper()) {
             @Override
             public void handleMessage(Message msg) {
                if (msg.what == DEL_INPUT_TEXT) {
                   doDelInputText();
                }
             }
          };
   }

   private void doDelInputText() {
      try {
         // Runs on the handler thread because Instrumentation's synchronous key injection cannot
         // be called from the main thread. Failures are only logged.
         new Instrumentation().sendKeyDownUpSync(KeyEvent.KEYCODE_DEL);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void delInputText() {
      // The thread and handler are created lazily on the first delete request.
      if (mHandlerThread == null) {
         initHandlerThread();
      }
      mSubThreadHandler.sendEmptyMessage(DEL_INPUT_TEXT);
   }

   /**
    * Drops queued deletes before stopping the looper.
    */
   public void release() {
      try {
         if (mSubThreadHandler != null) {
            mSubThreadHandler.removeMessages(DEL_INPUT_TEXT);
         }
         if (mHandlerThread != null) {
            mHandlerThread.quit();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
   }
}
