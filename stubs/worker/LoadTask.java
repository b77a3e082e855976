// Stand-in for ML Kit's resource load task (ML Kit internals are not served): there is no model here to load.
package worker;

public class LoadTask implements Runnable {
    public final BaseLoader loader;

    public LoadTask(BaseLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
    }
}
