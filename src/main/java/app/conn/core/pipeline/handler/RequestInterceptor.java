package app.conn.core.pipeline.handler;

/**
 * Marks the requests of one kind of connection with the tag it was created under.
 */
public class RequestInterceptor {

    /**
     * Fixed at creation; one interceptor keeps its tag for good.
     */
    public final String tag;

    public RequestInterceptor(String tag) {
        this.tag = tag;
    }
}
