package app.webcontainer.ui;

/**
 * Told by an ad landing page (through the legacy bridge) when it opens and when it closes.
 */
public interface PageCallback {
    void onOpen();

    void onClose();
}
