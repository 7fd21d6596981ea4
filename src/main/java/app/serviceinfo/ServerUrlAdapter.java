/*
 * Makes the shared array adapter read and write each list element as a ServerUrlModel.
 */
package app.serviceinfo;

import com.quavatro.ingkee.serviceinfo.model.ServerUrlModel;

public class ServerUrlAdapter
        extends ServiceInfoParser.ArrayTypeAdapter<ServerUrlModel>
{
    @Override
    public Class<ServerUrlModel> getModelClass()
    {
        return ServerUrlModel.class;
    }
}
