/*
 * Checks that a HorizontalAverageRadioGroup built from attributes spreads three children across
 * the screen width, then that a loading dialog shows with its progress bar. Expected margins are
 * computed from the display metrics, so the test holds at any density.
 */
package torviNor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.quavatro.ingkee.common.widget.dialog.InkeLoadingDialog;
import com.wellara.mediafoundation.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HorizontalAverageRadioGroupTest {

    @Test
    public void itemsShareTheWidthLeftBesideTheEdgesAndTheLoadingDialogShows() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.itemCount, "3")
                .addAttribute(R.attr.lrMargin, "20")
                .addAttribute(R.attr.itemWidth, "60")
                .build();
        HorizontalAverageRadioGroup group = new HorizontalAverageRadioGroup(activity, attrs);
        for (int i = 0; i < 3; i++) {
            // No layout pass runs before the asserts, so the group must set each child's margins
            // as addView adds it.
            group.addView(new RadioButton(activity), new RadioGroup.LayoutParams(10, 10));
        }

        float density = activity.getResources().getDisplayMetrics().density;
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Three scaled item widths and one scaled edge margin are taken from the width, and the
        // rest is split into two gaps. For example, width 320 at density 1 gives (320 - 20 - 180)
        // / 2 = 60.
        int expectedMargin = (int) ((width - Math.round(20 * density) - 3 * (float) Math.round(60 * density)) / 2);
        RadioGroup.LayoutParams first = (RadioGroup.LayoutParams) group.getChildAt(0).getLayoutParams();
        RadioGroup.LayoutParams last = (RadioGroup.LayoutParams) group.getChildAt(2).getLayoutParams();
        // The first item's left margin is half the scaled edge margin with integer division, for
        // example 20 / 2 = 10.
        assertEquals(Math.round(20 * density) / 2, first.leftMargin);
        assertEquals(expectedMargin, first.rightMargin);
        // The last item has no right margin, so only the two gaps between the items are counted.
        assertEquals(0, last.rightMargin);

        InkeLoadingDialog loading = new InkeLoadingDialog(activity);
        loading.show();
        assertTrue(loading.isShowing());
        assertNotNull(loading.findViewById(com.ralteren.qianxi.R.id.loading_progressbar));
    }
}
