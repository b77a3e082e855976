package mlkit.common;

import com.google.android.gms.common.annotation.KeepForSdk;

import r7.a_2;

/**
 * Base class for ML Kit detectors.
 *
 * @param <T> the type of object returned
 * @param <S> the {@link Options} that will be used
 *
 * @keep
 */
@KeepForSdk
public abstract class Detector<T, S extends Options> extends ManagedTask {

    /**
     * Creates and initializes an instance of a {@link Detector}.
     *
     * @param taskQueue used to manage a queue of caller threads.
     */
    @KeepForSdk
    public Detector(TaskQueue taskQueue) {
        // Passes the given queue on instead of using the no-argument ManagedTask constructor,
        // which creates a separate queue for each task.
        super(taskQueue);
    }

    /**
     * Detects objects.
     *
     * @param options {@link Options} consists of parameters used by detection APIs
     * @return some object of class {@link T}
     * @throws a_2 if detection fails
     *
     * @keep
     */
    @KeepForSdk
    public abstract T detect(S options) throws a_2;
}
