/*
 * Confirm/cancel dialog built on CommonDialog. The constructor inflates its layout and routes both
 * button clicks to onClick, which forwards them by view id to the optional OnBtnClickListener. The
 * buttons never dismiss the dialog themselves. initWindow is replaced to add a locked mode in
 * which the back key cannot close the dialog.
 */
package torviNor.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.wellara.mediafoundation.R;

public class InkeDialogTwoButton extends CommonDialog {

    public Button confirmButton;
    public Button cancelButton;
    /**
     * Read at each back-key event, so it can be changed while the dialog is showing. Outside
     * touches still cancel the dialog even when it is locked.
     */
    public boolean locked = false ;
    public OnBtnClickListener btnClickListener;

    public InkeDialogTwoButton(Context context) {
        super(context);
        setContentView(R.layout.dialog);
        TextView title = (TextView) findViewById(R.id.tv_title);
        TextView content = (TextView) findViewById(R.id.txt_content);

        cancelButton = (Button) findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.btnClickListener = listener;
    }

    @Override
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
                // When unlocked, the first back press dismisses and returning false lets default
                // handling continue. When locked, nothing is dismissed and returning true consumes
                // every back event, so the default back handling does not run either.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && isShowing() && !locked) {
                     dialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK && locked;
            }
        });
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_cancel){
            // With no listener set, a click on either button does nothing.
            if (btnClickListener != null) btnClickListener.onCancel();
        }else if(v.getId() == R.id.btn_confirm){
            if (btnClickListener != null) btnClickListener.onConfirm();
        }
    }
    public interface OnBtnClickListener {
        void onCancel();

        void onConfirm();
    }
}
