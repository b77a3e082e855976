// Stand-in for ML Kit's resource loader base (ML Kit internals are not served): holds the executor it loads on.
package worker;

import java.util.concurrent.Executor;

public abstract class BaseLoader {
    public final Executor executor;

    protected BaseLoader(Executor executor) {
        this.executor = executor;
    }
}
