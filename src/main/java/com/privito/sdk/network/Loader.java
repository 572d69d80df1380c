/*
 * Runs one Loadable at a time on a single background thread and reports its outcome on a Looper
 * thread. startLoadingOn wraps the loadable in a LoadTask, which is both the Runnable given to the
 * executor and a Handler bound to the looper. run calls load and posts a message. handleMessage
 * clears the loader's busy state and then calls at most one LoadCallback method. loading and
 * currentTask are plain fields that handleMessage also writes on the looper thread.
 */
package com.privito.sdk.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.privito.sdk.utils.PrivitoLogger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

@SuppressWarnings({"WeakerAccess", "unused"})
public final class Loader {
    // Work unit run by the loader; load runs on the worker thread and is skipped if cancel was
    // already called.
    public interface Loadable {
        void cancel();

        boolean isCancelled();

        @WorkerThread
        void load() throws IOException, InterruptedException;
    }

    // Called on the looper given to startLoadingOn, with at most one method per start.
    public interface LoadCallback {
        void onLoadCompleted(@NonNull final Loadable loadable);

        void onLoadCanceled(@NonNull final Loadable loadable);

        void onLoadError(@NonNull final Loadable loadable, @NonNull final IOException exception);
    }

    @NonNull
    private final ExecutorService executor;

    @Nullable
    private LoadTask currentTask;
    private boolean loading;

    public Loader(@NonNull final String threadNamePrefix) {
        // A single worker thread, so one task's run never overlaps another's.
        executor = Executors.newSingleThreadExecutor(new NamedThreadFactory(threadNamePrefix));
    }

    public void startLoading(@NonNull final Loadable loadable,
                             @NonNull final LoadCallback callback) {
        final Looper looper = Looper.myLooper();
        // A thread without a Looper, such as a plain background thread, cannot receive the result
        // messages, so starting is refused.
        if (looper == null) {
            throw new IllegalStateException();
        }

        startLoadingOn(looper, loadable, callback);
    }

    public void startLoadingOn(@NonNull final Looper looper,
                               @NonNull final Loadable loadable,
                               @NonNull final LoadCallback callback) {
        // A start while a load is running is ignored without notice: the new loadable never runs
        // and its callback is never called.
        if (!loading) {
            loading = true;
            currentTask = new LoadTask(
                    looper,
                    loadable,
                    callback,
                    new CancelListener() {
                        // Despite its name, this runs from handleMessage on every delivered
                        // outcome, whether completed, failed or canceled. That is what frees the
                        // loader for the next start.
                        @Override
                        public void onCancel() {
                            loading = false;
                            currentTask = null;
                        }
                    }
            );
            executor.submit(currentTask);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void cancelLoading() {
        if (loading && currentTask != null) {
            currentTask.cancel();
        }
    }

    // After shutdown the executor rejects new tasks, so a later startLoadingOn has its submit
    // rejected.
    public void release() {
        if (loading) {
            cancelLoading();
        }
        executor.shutdown();
    }

    private interface CancelListener {
        void onCancel();
    }

    private static class NamedThreadFactory implements ThreadFactory {

        @NonNull
        private final String threadName;

        public NamedThreadFactory(final @NonNull String threadPrefix) {
            this.threadName = threadPrefix;
        }

        @NonNull
        @Override
        public Thread newThread(@NonNull final Runnable r) {
            // Every thread gets the prefix itself as its name, with no counter appended.
            return new Thread(r, threadName);
        }
    }

    private static final class LoadTask extends Handler implements Runnable {
        @NonNull
        private final Loadable loadable;
        @NonNull
        private final LoadCallback callback;
        @Nullable
        private final CancelListener listener;

        @Nullable
        private volatile Thread thread;

        public LoadTask(final Looper looper,
                        @NonNull final Loadable loadable,
                        @NonNull final LoadCallback callback,
                        @Nullable final CancelListener listener) {
            super(looper);
            this.loadable = loadable;
            this.callback = callback;
            this.listener = listener;
        }

        /**
         * Sets the loadable's flag first, so a load interrupted by the call below is seen as
         * canceled rather than as a stray interruption.
         */
        public void cancel() {
            loadable.cancel();
            final Thread thread = this.thread;
            if (thread != null) {
                thread.interrupt();
            }
        }

        @Override
        public void run() {
            try {
                // Stored so cancel can interrupt this thread. Before it is set, cancel only sets
                // the flag, which the check below then sees.
                thread = Thread.currentThread();
                if (!loadable.isCancelled()) {
                    loadable.load();
                }
                // Also sent when load was skipped; handleMessage then reports cancellation because
                // the flag is set.
                sendEmptyMessage(MESSAGE_FINISHED);
            } catch (IOException exception) {
                obtainMessage(MESSAGE_IOE, exception).sendToTarget();
            } catch (InterruptedException exception) {
                if (!loadable.isCancelled()) {
                    // An interruption without cancellation came from elsewhere, so fail loudly.
                    throw new IllegalStateException();
                }
                sendEmptyMessage(MESSAGE_FINISHED);
            } catch (Exception exception) {
                PrivitoLogger.error("[LoadTask] Unexpected exception loading stream", exception);
                obtainMessage(MESSAGE_IOE, new UnexpectedLoadException(exception)).sendToTarget();
            } catch (Error error) {
                // The error is re-thrown on the handler's thread as well.
                PrivitoLogger.error("[LoadTask] Unexpected error loading stream", error);
                obtainMessage(MESSAGE_ERROR, error).sendToTarget();
                throw error;
            }
        }

        private static final int MESSAGE_FINISHED = 0;
        private static final int MESSAGE_IOE = 1;
        private static final int MESSAGE_ERROR = 2;

        @Override
        public void handleMessage(@NonNull final Message msg) {
            // An Error is re-thrown here before the listener or any callback runs.
            if (msg.what == MESSAGE_ERROR) {
                throw (Error) msg.obj;
            }
            if (listener != null) {
                listener.onCancel();
            }
            // The cancel flag takes priority over the message kind: a load that failed or finished
            // after cancel still reaches onLoadCanceled.
            if (loadable.isCancelled()) {
                callback.onLoadCanceled(loadable);
                return;
            }
            switch (msg.what) {
                case MESSAGE_FINISHED:
                    callback.onLoadCompleted(loadable);
                    break;
                case MESSAGE_IOE:
                    callback.onLoadError(loadable, (IOException) msg.obj);
                    break;
                default:
                    throw new IllegalStateException("Unknown message [" + msg + "]");
            }
        }
    }

    // Keeps the original exception as the cause, so its stack trace stays available to the
    // callback.
    public static final class UnexpectedLoadException extends IOException {
        public UnexpectedLoadException(@NonNull final Exception cause) {
            super("Unexpected " + cause.getClass().getSimpleName()
                    + ": " + cause.getMessage(), cause);
        }
    }
}
