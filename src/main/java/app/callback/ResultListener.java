package app.callback;

import okhttp3.Response;

/**
 * Receives the result of one request made through app.net.HttpCallExecutor: parse runs on the
 * network thread, onSuccess and onFailure on the callback executor (the main thread).
 */
public abstract class ResultListener {
    public static final ResultListener DEFAULT = new ResultListener() {
        @Override
        public void onSuccess(Object result) {
        }

        @Override
        public void onFailure(Exception e) {
        }
    };

    /** The body as text unless a listener reads it another way. */
    public Object parse(Response response, int requestCode) throws Exception {
        return response.body().string();
    }

    public abstract void onSuccess(Object result);

    public abstract void onFailure(Exception e);
}
