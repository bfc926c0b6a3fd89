package com.billy.android.loading;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * STAND-IN for Gloading (not served): wraps a content view in a frame whose Holder switches
 * between the content and the views an Adapter makes for the loading (1), failed (3) and empty (4)
 * states, status 2 being success.
 */
public class Gloading {
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOAD_SUCCESS = 2;
    public static final int STATUS_LOAD_FAILED = 3;
    public static final int STATUS_EMPTY_DATA = 4;

    public interface Adapter {
        View getView(Holder holder, View convertView, int status);
    }

    private static Gloading defaultGloading;
    private final Adapter adapter;

    private Gloading(Adapter adapter) {
        this.adapter = adapter;
    }

    public static void initDefault(Adapter adapter) {
        defaultGloading = new Gloading(adapter);
    }

    public static Gloading getDefault() {
        // Calling getDefault before initDefault throws in this stub, whereas the Gloading library
        // creates and returns a default instance that has no adapter.
        if (defaultGloading == null) throw new IllegalStateException("Gloading.initDefault was not called");
        return defaultGloading;
    }

    /**
     * The view's place in its parent is taken by a frame that holds it and the state views.
     */
    public Holder wrap(View view) {
        FrameLayout wrapper = new FrameLayout(view.getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(view);
            parent.removeView(view);
            parent.addView(wrapper, index, params);
        } else if (params != null) {
            wrapper.setLayoutParams(params);
        }
        wrapper.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(adapter, view.getContext(), wrapper);
    }

    public static class Holder {
        private final Adapter adapter;
        private final Context context;
        private final ViewGroup wrapper;
        private View stateView;
        private Runnable retryTask;
        private Object data;

        Holder(Adapter adapter, Context context, ViewGroup wrapper) {
            this.adapter = adapter;
            this.context = context;
            this.wrapper = wrapper;
        }

        public Holder withRetry(Runnable retryTask) {
            this.retryTask = retryTask;
            return this;
        }

        public Holder withData(Object data) {
            this.data = data;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public Object getData() {
            return data;
        }

        public Runnable getRetryTask() {
            return retryTask;
        }

        public ViewGroup getWrapper() {
            return wrapper;
        }

        public void showEmpty() {
            show(STATUS_EMPTY_DATA);
        }

        public void showLoadFailed() {
            show(STATUS_LOAD_FAILED);
        }

        public void showLoadSuccess() {
            show(STATUS_LOAD_SUCCESS);
        }

        public void showLoading() {
            show(STATUS_LOADING);
        }

        private void show(int status) {
            View view = adapter.getView(this, stateView, status);
            if (view != stateView) {
                if (stateView != null) wrapper.removeView(stateView);
                if (view != null) wrapper.addView(view);
                stateView = view;
            }
        }
    }
}
