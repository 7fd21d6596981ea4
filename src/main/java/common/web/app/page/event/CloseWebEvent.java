package common.web.app.page.event;

/**
 * Asks the open H5 page to close.
 */
public class CloseWebEvent {
}
