/*
 * Keeps one lazily created TaskScheduler per process, backed by a Handler on a dedicated
 * HandlerThread named MLHandler. Its runAsync hands a callable to TaskExecutor.INSTANCE, paired
 * with a new TaskCompletionSource, and returns that source's task.
 */
package mlkit.common;

import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.internal.mlkit_common.zza;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.Callable;

/**
 * Helper class for convenient access to Google Play services' Tasks API.
 *
 * @keep
 */
@KeepForSdk
public final class TaskScheduler {
    public static TaskScheduler instance;
    public static final Object lock = new Object();
    public final zza handler;

    @KeepForSdk
    public final <ResultT> Task<ResultT> runAsync(Callable<ResultT> callable) {
        TaskCompletionSource<ResultT> source = new TaskCompletionSource<ResultT>();
       // runAsync itself never settles source; that is left to completionRunnable.
       CompletionRunnable completionRunnable = new CompletionRunnable(callable, source);
        TaskExecutor.INSTANCE.execute(completionRunnable);
        return source.getTask();
    }
    public TaskScheduler(Looper looper) {
        this.handler = new zza(looper);
    }

    @KeepForSdk
    public static TaskScheduler getInstance() {
        synchronized (lock) {
            // Creation happens under lock, so concurrent first callers share one thread; getLooper
            // waits until the started thread has prepared its looper.
            if (instance == null) {
                HandlerThread handlerThread =
                        new HandlerThread("MLHandler", 9);
                handlerThread.start();
                Looper looper = handlerThread.getLooper();
                instance = new TaskScheduler(looper);
            }
            return instance;
        }
    }
}
