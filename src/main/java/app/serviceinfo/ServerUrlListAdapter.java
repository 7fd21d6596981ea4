/*
 * Captures the ArrayList<ServerUrlModel> type, under which the parser registers its array adapter.
 */
package app.serviceinfo;

import com.google.gson.reflect.TypeToken;
import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;

import java.util.ArrayList;

public class ServerUrlListAdapter
        extends TypeToken<ArrayList<ServerUrlModel>>
{
}
