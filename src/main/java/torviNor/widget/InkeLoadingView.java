/*
 * Loading indicator that inflates a progress layout into itself and sizes the spinner to a
 * centered square one fifteenth of the screen width.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wellara.mediafoundation.R;

public class InkeLoadingView extends IngKeeBaseView {

    public InkeLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int px = context.getResources().getDisplayMetrics().widthPixels / 15;
        // With this view as root, inflate returns the loading view itself. The same centered
        // square params therefore go to both the progress bar and this view. For example, a width
        // of 1080 gives 72 px.
        FrameLayout frameLayout = (FrameLayout) LayoutInflater.from(context).
                inflate(R.layout.inke_loading_progress_view, this);
        ProgressBar progressBar = (ProgressBar) frameLayout.findViewById(R.id.loading_progressbar);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(px, px);
        lp.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(lp);
        frameLayout.setLayoutParams(lp);
        if(getVisibility() == View.VISIBLE){
            show();
        }
    }

    public void show(){
        setVisibility(View.VISIBLE);
    }
}
