// Stand-in for the third-party load-more ListView widget: asks for more rows when scrolled to the end.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private ProgressBar footer;
    private boolean loading;
    // Row count when the last load started: an end that a load left unchanged is not asked again.
    private int loadedAt = -1;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footer = new ProgressBar(context);
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener != null && !loading && totalItemCount > 0
                && totalItemCount != loadedAt && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            loadedAt = totalItemCount;
            // Posted: onScroll also runs inside a layout pass, where the footer could not be laid out.
            post(() -> {
                if (loading) {
                    addFooterView(footer, null, false);
                    onLoadMoreListener.onLoadMore();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    public void onLoadMoreComplete() {
        loading = false;
        removeFooterView(footer);
    }
}
