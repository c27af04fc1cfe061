package data;

/**
 * Has no fields or methods.
 */
public final class PageItem {
}
