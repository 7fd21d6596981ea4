/*
 * Captures the ArrayList<SwitchModel> type, under which the parser registers the switch array
 * adapter.
 */
package app.serviceinfo;

import com.google.gson.reflect.TypeToken;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import java.util.ArrayList;

public class SwitchListAdapter
        extends TypeToken<ArrayList<SwitchModel>>
{
}
