package app.update;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of config file updates. Downloads and resets may finish on worker threads.
 */
public final class ConfigObservable {
    private final CopyOnWriteArrayList<ConfigObserver> observers = new CopyOnWriteArrayList<>();

    public void addObserver(ConfigObserver observer) {
        observers.addIfAbsent(observer);
    }

    public void notifyFileUpdate(String fileName) {
        for (ConfigObserver observer : observers) {
            observer.onFileUpdate(fileName);
        }
    }

    public void notifyFileReset(String fileName) {
        notifyFileUpdate(fileName);
    }
}
