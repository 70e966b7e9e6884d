/*
 * Merges the thumbnail callbacks and the sliding view callbacks into two abstract methods. The
 * flag is false when the call comes from ThumbnailsListener and true when it comes from
 * SlidingView.Listener, so one instance can be registered for both kinds of event.
 */
package by.alretia.catalog.pdf.ui.pdf;

import by.alretia.catalog.pdf.ui.slidingview.SlidingView;

/**
 * Simplify callbacks about Sliding View component state(show/hide)
 */
public abstract class SlideViewListener implements ThumbnailsListener, SlidingView.Listener {

    @Override
    public void onThumbnailsOpen() {
        onSlideViewOpened(false);
    }

    @Override
    public void onThumbnailsClosed() {
        onSlideViewClosed(false);
    }

    @Override
    public void onOpen() {
        onSlideViewOpened(true);
    }

    @Override
    public void onClosed() {
        onSlideViewClosed(true);
    }


    public abstract void onSlideViewClosed(boolean isTocOpened);

    public abstract void onSlideViewOpened(boolean isTocOpened);

}
