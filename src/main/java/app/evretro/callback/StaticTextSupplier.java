/*
 * File-name generator that returns the string given at construction for every recording, ignoring
 * the RecordConfig and the fragment argument.
 */
package app.evretro.callback;

import brilanix.record.config.FileNameGenerator;
import brilanix.record.config.RecordConfig;
import com.webank.facelight.ui.fragment.FaceReadFragment;

public class StaticTextSupplier implements FileNameGenerator {
    public final String value;

    public StaticTextSupplier(FaceReadFragment faceReadFragment, String str) {
        value = str;
    }

    @Override
    public String generate(RecordConfig recordConfig) {
        return value;
    }
}
