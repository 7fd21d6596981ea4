/*
 * Shows a text toast through the shared ToastWindow singleton, either at once or debounced through
 * a main-thread Handler. postToast drops empty text, cancels any pending message and posts a new
 * one after 200 ms, so a burst of calls shows only the last text. showToast writes the text,
 * duration and window parameters into the singleton. It inflates the toast layout once and reuses
 * it afterwards, then shows the underlying Toast.
 */
package app.kit.common;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatro.ingkee.common.R;

/**
 * Toast
 */
public class ToastUtil {
	/**
	 * Bound to the main looper, so toast views are touched on the UI thread. Each message shows
	 * its obj as text with duration 2000, and any failure is printed rather than thrown.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			if (msg.obj != null) try {
				showToast(msg.obj.toString(), 2000);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	};

	public static void postToast(String content) {
		if (TextUtils.isEmpty(content)) return;
		// Message code 0 is the only one used, so removing it before posting keeps at most one
		// pending toast. The 200 ms delay restarts and the latest text wins.
		if (mainHandler.hasMessages(0)) mainHandler.removeMessages(0);
		mainHandler.sendMessageDelayed(mainHandler.obtainMessage(0, content), 200);
	}

	/**
	 * Call on the main thread, because it inflates and updates views; postToast gets there through
	 * mainHandler.
	 */
	public static void showToast(String text, int duration) {
		final ToastWindow instance = ToastWindow.instance;
		instance.duration = duration;
		instance.text = text;
		instance.animationStyle = R.style.toast;
		instance.params.windowAnimations = instance.animationStyle;
		// The layout is inflated once and kept in the singleton. Later calls only replace the
		// text, and skip that if the layout has no toast_text.
		if (instance.view == null) {
			View view = LayoutInflater.from(instance.context).inflate(R.layout.toast, null);
			TextView tv = (TextView) view.findViewById(R.id.toast_text);
			tv.setText(instance.text);
			tv.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL);
			tv.setFocusable(false);
			tv.setClickable(false);
			tv.setFocusableInTouchMode(false);
			instance.view = view;
		} else {
			TextView tv = (TextView) instance.view.findViewById(R.id.toast_text);
			if (tv != null) {
				tv.setText(instance.text);
			}
		}
		// Landscape adds FLAG_LAYOUT_IN_SCREEN. Both branches keep the window unfocusable and
		// untouchable, so it never takes input from the app.
		instance.params.flags = instance.landscape //
                            ? (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE //
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON //
                                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN) //
                            : (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //
                                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE //
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// getLayoutDirection exists from API 17 on, so older devices keep the gravity that
		// ToastWindow set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			instance.params.gravity = Gravity.getAbsoluteGravity(//
				Gravity.TOP | Gravity.FILL_HORIZONTAL, //
				instance.view.getLayoutDirection());
		}

		if (instance.toast != null) {
			// Durations above 2000 map to LENGTH_LONG, so the 2000 the handler passes gives
			// LENGTH_SHORT.
			instance.toast.setDuration(instance.duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
			instance.toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
			instance.toast.setView(instance.view);
			instance.toast.show();
		}
		instance.params.windowAnimations = instance.animationStyle;
	}
}
