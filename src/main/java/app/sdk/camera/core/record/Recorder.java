package app.sdk.camera.core.record;

import brilanix.record.RecordControl;

/**
 * A recording prepared on a camera session.
 */
public interface Recorder extends RecordControl {
}
