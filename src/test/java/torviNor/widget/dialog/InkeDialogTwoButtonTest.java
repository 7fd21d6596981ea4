/*
 * Checks that both buttons of InkeDialogTwoButton reach the listener set on it, each call recorded
 * in click order.
 */
package torviNor.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.wellara.mediafoundation.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class InkeDialogTwoButtonTest {

    @Test
    public void buttonsReachTheListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InkeDialogTwoButton dialog = new InkeDialogTwoButton(activity);
        // The calls are recorded in order, so the final check fails on swapped button wiring as
        // well as on a missing call.
        List<String> clicks = new ArrayList<>();
        dialog.setOnBtnClickListener(new InkeDialogTwoButton.OnBtnClickListener() {
            @Override
            public void onCancel() {
                clicks.add("cancel");
            }

            @Override
            public void onConfirm() {
                clicks.add("confirm");
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());

        // Confirm is clicked before cancel, the reverse of the order the listener declares them.
        dialog.findViewById(R.id.btn_confirm).performClick();
        dialog.findViewById(R.id.btn_cancel).performClick();

        // The list built by List.of equals the ArrayList because List.equals compares the elements
        // in order.
        assertEquals(List.of("confirm", "cancel"), clicks);
    }
}
