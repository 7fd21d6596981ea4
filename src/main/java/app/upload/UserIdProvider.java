package app.upload;

/**
 * The user uploads are made for, asked at each upload.
 */
public interface UserIdProvider {

    /**
     * Asked once per upload. Uploads send an empty uid when no provider is set.
     */
    String getUid();
}
