/*
 * onTouchEvent anchors a pull at the first touch seen while the top row shows. It turns the
 * distance into the header's top padding and picks the state. On release, a pull past the header's
 * height switches to REFRESHING and calls the listener. The header stays open until the owner
 * calls onRefreshComplete. setState keeps the tip text, the progress bar and the collapsed or open
 * header in step with the state.
 */
package com.brataza.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brataza.R;

/**
 * A ListView whose ptr_header shows when the list is pulled down from its top; released past the
 * header's height, it calls the OnRefreshListener.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    private View headView;
    private TextView tipsTextView;
    private View progressBar;
    private int headHeight;
    private int state = DONE;
    /**
     * -1 marks that no pull is anchored yet.
     */
    private float startY = -1;
    private OnRefreshListener refreshListener;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = LayoutInflater.from(context).inflate(R.layout.ptr_header, this, false);
        tipsTextView = (TextView) headView.findViewById(R.id.head_tipsTextView);
        progressBar = headView.findViewById(R.id.head_progressBar);
        // The header is not laid out yet, so it is measured unbounded to learn the height used to
        // hide and show it.
        headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headHeight = headView.getMeasuredHeight();
        // Passing false keeps the header from being selectable.
        addHeaderView(headView, null, false);
        setState(DONE);
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * Must be called after a refresh ends; while the state is REFRESHING, every pull is ignored.
     */
    public void onRefreshComplete() {
        setState(DONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A press below the top row leaves no anchor; the move branch sets one once the list
            // reaches its top.
            startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
            break;
        case MotionEvent.ACTION_MOVE:
            if (startY < 0 && getFirstVisiblePosition() == 0) {
                startY = event.getY();
            }
            if (startY >= 0 && state != REFRESHING) {
                // The header follows half of the pull.
                int pulled = (int) ((event.getY() - startY) / 2);
                if (pulled > 0) {
                    // With a 60 px header, a 100 px pull gives 50: PULL_TO_REFRESH and top padding
                    // -10. A 130 px pull gives 65: RELEASE_TO_REFRESH and padding 5, with the
                    // header fully shown.
                    setState(pulled >= headHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                    headView.setPadding(0, pulled - headHeight, 0, 0);
                } else if (state != DONE) {
                    setState(DONE);
                }
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            startY = -1;
            // Only a pull past the header's height refreshes; a shorter one just collapses.
            if (state == RELEASE_TO_REFRESH) {
                setState(REFRESHING);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            } else if (state == PULL_TO_REFRESH) {
                setState(DONE);
            }
            break;
        }
        // Every event still reaches ListView, so normal scrolling goes on during a pull.
        return super.onTouchEvent(event);
    }

    private void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
        case DONE:
            // A top padding of minus the header height hides the header above the list.
            headView.setPadding(0, -headHeight, 0, 0);
            tipsTextView.setText(R.string.ptr_pull_to_refresh);
            break;
        case PULL_TO_REFRESH:
            tipsTextView.setText(R.string.ptr_pull_to_refresh);
            break;
        case RELEASE_TO_REFRESH:
            tipsTextView.setText(R.string.ptr_release_to_refresh);
            break;
        case REFRESHING:
            headView.setPadding(0, 0, 0, 0);
            tipsTextView.setText(R.string.ptr_refreshing);
            break;
        }
    }
}
