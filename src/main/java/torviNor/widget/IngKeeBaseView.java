/*
 * Base FrameLayout for page-like views. Both constructors run initView, which ensures a ViewParam
 * exists, makes the view clickable and, on matching Meizu MX devices, hides the navigation bar.
 * Subclasses inflate their layout through setContentView and can override the empty setPageName
 * and onLoad hooks. The pending-refresh flag is cleared here but never set in this class.
 */
package torviNor.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

public class IngKeeBaseView extends FrameLayout {
    public boolean pendingRefresh = false;
    public ViewParam viewParam;
    public LayoutInflater inflater;

    /**
     * 设置布局文件
     *
     * @param layoutId 布局资源id
     */
    public void setContentView(int layoutId) {
        inflater = LayoutInflater.from(getContext());
        // attachToRoot is true, so the inflated views become children of this view rather than
        // being returned detached.
        inflater.inflate(layoutId, this, true);
    }

    public void setPageName(String name) {
    }

    public void setViewParam(ViewParam param) {
        // Only the reference is compared. Passing null replaces the default created in initView.
        if (viewParam != param) {
            viewParam = param;
        }
    }

    public void onLoad() {
    }

    public void clearPendingRefresh() {
        if (pendingRefresh) {
            pendingRefresh = false;
        }
    }

    public ViewParam getViewParam() {
        return viewParam;
    }

    public IngKeeBaseView(Context context) {
        super(context);
        initView();
    }

    public IngKeeBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public final void initView() {
        if (viewParam == null) {
            viewParam = new ViewParam();
        }
        // A clickable view consumes the touches it receives, so taps do not fall through to views
        // underneath it.
        setClickable(true);
        // Any exception from the device check or the flag call is caught and printed, so
        // construction still completes.
        try {
            //魅族MX系列机型隐藏底部导航栏
            boolean flag = Build.MANUFACTURER.equalsIgnoreCase("Meizu") && Build.DEVICE.startsWith("mx") && Build.PRODUCT.startsWith("meizu_mx");
            if (flag) {
                setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


}
