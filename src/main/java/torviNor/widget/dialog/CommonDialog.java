/*
 * Base dialog themed with the CommonDialog style. The constructor calls initWindow, which sizes
 * the window to its content and centers it. It also makes an outside touch cancel the dialog,
 * links an owning Activity when the context is one, and installs a back-key handler.
 * isTouchOutside tests a touch point against the decor view's bounds widened by the window touch
 * slop.
 */
package torviNor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;

import com.wellara.mediafoundation.R;

public class CommonDialog extends Dialog implements View.OnClickListener{

    public CommonDialogListener listener;

    public CommonDialog(Context context) {
        super(context, R.style.CommonDialog);
        // initWindow runs inside this constructor, so a subclass override executes before that
        // subclass's own field initializers.
        initWindow(context);
    }

    public void initWindow(Context context) {
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wl.y = 0;
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setAttributes(wl);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the first back event (repeat count 0) dismisses. Returning false still lets
                // the dialog's default key handling run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    CommonDialogListener listener1 = listener;
                    if (isShowing()) {
                        dialog.dismiss();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        isTouchOutside(getContext(), event);
        return super.onTouchEvent(event);
    }

    public boolean isTouchOutside(Context context, MotionEvent event) {
        Window window = getWindow();
        if (window == null) {
            return false;
        }
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        View decorView = getWindow().getDecorView();
        // Example: with a slop of 16 and a 600 by 400 decor view, x = -10 counts as inside, while
        // x = -20 or x = 617 counts as outside.
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public void onClick(View v) {

    }

    public interface CommonDialogListener {
    }
}
