package torviNor.widget;

/**
 * What a view is shown with; the base view starts from an empty one.
 */
public class ViewParam {
}
