/*
 * Shared MVP contracts: a view attach and detach pair, a load callback for finishing or failing,
 * and a MIME lookup.
 */
package app.mvp.base;

import java.io.File;

/**
 * MVP
 */
public interface BaseContract {

    interface ViewCallback<V> {

        void onViewAttached(V view);
        void onViewDetached();
    }

    interface LoadCallback {
        void complete();
        void showErrorView(int errorCode, String message);
    }

    String getMimeType(File file);
}
