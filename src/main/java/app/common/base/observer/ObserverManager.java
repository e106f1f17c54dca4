/*
 * Keeps one process-wide AppObservable and routes every command through it on the main thread.
 * notifyObservers delivers at once when called on the main thread. Otherwise it posts the delivery
 * to the main looper, so background callers return before observers run. Because sendCommand marks
 * the observable changed each time, every call reaches the registered observers.
 */
package app.common.base.observer;

import android.os.Handler;
import android.os.Looper;

import app.common.base.event.AppObservable;

import java.util.Observer;

/**
 * App-wide observer bus. Commands (strings such as "observer_cmd_vip_deblocking") are sent to
 * every registered Observer on the main thread.
 */
public class ObserverManager {

    private static ObserverManager instance;

    private final AppObservable observable = new AppObservable();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ObserverManager getInstance() {
        if (instance == null) {
            instance = new ObserverManager();
        }
        return instance;
    }

    public void addObserver(Observer observer) {
        // Null is ignored, and java.util.Observable already skips an observer that is registered a
        // second time.
        if (observer != null) {
            observable.addObserver(observer);
        }
    }

    public void removeObserver(Observer observer) {
        if (observer != null) {
            observable.deleteObserver(observer);
        }
    }

    public void notifyObservers(final Object cmd) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            observable.sendCommand(cmd);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    observable.sendCommand(cmd);
                }
            });
        }
    }
}
