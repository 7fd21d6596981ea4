package brilanix.preview;

/**
 * One preview frame: its bytes (NV21 by default) and what they are.
 */
public class PreviewFrame {
    /**
     * The raw bytes, laid out as frameInfo's format and size describe.
     */
    public final byte[] data;
    public final PreviewParams frameInfo;

    public PreviewFrame(byte[] data, PreviewParams frameInfo) {
        this.data = data;
        this.frameInfo = frameInfo;
    }
}
