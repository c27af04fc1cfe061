package app.webview2;

/** Marks the scanner screen, which DialogMessageHandler kind 1 reports gallery results to. */
public interface ResultListener {
}
