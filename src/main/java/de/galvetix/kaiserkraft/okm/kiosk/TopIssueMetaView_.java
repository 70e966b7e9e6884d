package de.galvetix.kaiserkraft.okm.kiosk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.galvetix.kaiserkraft.okm.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Generated subclass that binds the views and click handlers of TopIssueMetaView; create rows
 * through build so binding happens.
 */
public final class TopIssueMetaView_ extends TopIssueMetaView implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public TopIssueMetaView_(Context context) {
        super(context);
        init_();
    }

    public TopIssueMetaView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public TopIssueMetaView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * build calls onFinishInflate itself because the view is not inflated from XML, so otherwise
     * the fields would stay null.
     */
    public static TopIssueMetaView build(Context context, AttributeSet attrs, int defStyle) {
        TopIssueMetaView_ instance = new TopIssueMetaView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Binding runs only once, even if onFinishInflate is called again by inflation.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registers this view with its own notifier and then restores the previous one, so nested
        // views being built do not get each other's callbacks.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static TopIssueMetaView build(Context context, AttributeSet attrs) {
        TopIssueMetaView_ instance = new TopIssueMetaView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static TopIssueMetaView build(Context context) {
        TopIssueMetaView_ instance = new TopIssueMetaView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        progressBar = ((ProgressBar) hasViews.findViewById(R.id.progressBar));
        cancelButton = hasViews.findViewById(R.id.cancelButton);
        downloadOpenCatalog = ((TextView) hasViews.findViewById(R.id.downloadOpenCatalog));
        {
            View view = hasViews.findViewById(R.id.downloadOpenCatalog);
            // A layout without this view leaves the click handler unset instead of failing.
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TopIssueMetaView_.this.downloadOpenCatalogClicked();
                    }
                });
            }
        }
        {
            View view = hasViews.findViewById(R.id.cancelButton);
            if (view != null) {
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        TopIssueMetaView_.this.cancelButtonClicked();
                    }
                });
            }
        }
    }
}
