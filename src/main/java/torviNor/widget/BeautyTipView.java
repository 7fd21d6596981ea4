/*
 * Compound tip view: both constructors inflate one layout into this LinearLayout and then look up
 * its title, jump and next text views and the triangle image. The lookups are held only in locals,
 * so nothing outside initViews can reach them.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellara.mediafoundation.R;

public class BeautyTipView extends LinearLayout implements View.OnClickListener {

    public BeautyTipView(Context context) {
        super(context);
        initViews(context);
    }

    public BeautyTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public final void initViews(Context context){
        // Inflating with this view as root attaches the layout's views directly to it, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_beauty_tip, this);
        TextView mShowRedPackPop;
        TextView mDragRedPack;
        TextView mArrow;
        mShowRedPackPop = (TextView)findViewById(R.id.tv_tip_title);
        mDragRedPack = (TextView)findViewById(R.id.tv_tip_jump);
        mArrow = (TextView)findViewById(R.id.tv_tip_next);
        ImageView ivTriangle = (ImageView)findViewById(R.id.iv_triangle);
    }

    @Override
    public void onClick(View v) {

    }
}
