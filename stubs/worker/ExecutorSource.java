// Stand-in for ML Kit's executor source (ML Kit internals are not served): the executor a loader runs on.
package worker;

import java.util.concurrent.Executor;

public interface ExecutorSource extends Executor {
}
