package app.common.base.event;

import java.util.Observable;

/**
 * The app-wide Observable: every notify marks it changed and passes a command string.
 */
public class AppObservable extends Observable {

    public void sendCommand(Object cmd) {
        setChanged();
        notifyObservers(cmd);
    }
}
