package common.web.app.page.event;

/**
 * Asks the open H5 page to load another URL.
 */
public class LoadUrlEvent {

    public final String url;

    public LoadUrlEvent(String url) {
        // The URL is stored as given; null is not checked here.
        this.url = url;
    }
}
