/*
 * Holds one app-wide Toast together with the window layout parameters it is shown with. The
 * constructor reads the Toast's private mTN object by reflection to reach its mParams, so changes
 * ToastUtil makes to params act on the real toast window. If that lookup fails, a fresh
 * LayoutParams is used instead. The parameters then describe a translucent window as wide as the
 * screen and as tall as its content, anchored at the top and offset 60 dp down.
 */
package app.kit.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.quavatro.ingkee.base.utils.android.AndroidUnit;

import app.display.ScreenUtils;
import app.base.AppContext;

import java.lang.reflect.Field;

public class ToastWindow {

	public static final ToastWindow instance = new ToastWindow(AppContext.context);

	/**
	 * 真实提示Toast
	 */
	public Toast toast;
	public Context context;
	public Field mParamsField;
	public Object tnObject;
	public WindowManager.LayoutParams params;
	public View view;
	public String text = "";
	public int duration = 0;
	public int animationStyle = android.R.style.Animation_Toast;
	/**
	 * Read once at construction, so a later rotation does not change the flags ToastUtil picks.
	 */
	public boolean landscape = false;

	public ToastWindow(Context context) {
		this.context = context;
		this.landscape = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		this.tnObject = new Object();
		this.toast = new Toast(this.context);
		// If either hidden field is missing or inaccessible, the exception is printed and params
		// stays null, which is handled just below. tnObject remains a plain Object unless mTN was
		// read.
		try {
			// mTN变量
			Field filed = toast.getClass().getDeclaredField("mTN");
			filed.setAccessible(true);

			this.tnObject = filed.get(this.toast);
			this.mParamsField = tnObject.getClass().getDeclaredField("mParams");
			this.mParamsField.setAccessible(true);
			this.params = (WindowManager.LayoutParams) this.mParamsField.get(this.tnObject);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		if (this.params == null) {
			this.params = new WindowManager.LayoutParams();
		}
		this.params.alpha = 1.0f;
		this.params.width = ScreenUtils.getScreenWidth(this.context);
		this.params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		this.params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		this.params.format = PixelFormat.TRANSLUCENT;
		this.params.type = WindowManager.LayoutParams.TYPE_TOAST;
		this.params.packageName = this.context.getPackageName();
		this.params.windowAnimations = this.animationStyle;
		this.params.y = (int) (AndroidUnit.DP.toPx(60.0f));
	}
}
