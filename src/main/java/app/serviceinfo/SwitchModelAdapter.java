/*
 * Makes the shared array adapter read and write each list element as a SwitchModel.
 */
package app.serviceinfo;

import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

public class SwitchModelAdapter
        extends ServiceInfoParser.ArrayTypeAdapter<SwitchModel>
{
    @Override
    public Class<SwitchModel> getModelClass()
    {
        return SwitchModel.class;
    }
}
