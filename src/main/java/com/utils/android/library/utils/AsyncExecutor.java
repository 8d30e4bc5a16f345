/*
 * Runs each Worker on a shared cached thread pool and posts its return value to the main looper.
 * The pool and the handler are static, so all AsyncExecutor instances share them.
 */
package com.utils.android.library.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * doInBackground 在后台线程执行，其结果交给主线程上的 onPostExecute
 */
public class AsyncExecutor {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public <T> void execute(final Worker<T> worker) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception ends the task on the pool thread and
                // onPostExecute is never posted.
                final T result = worker.doInBackground();
                MAIN_HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        worker.onPostExecute(result);
                    }
                });
            }
        });
    }

    public static abstract class Worker<T> {

        protected abstract T doInBackground();

        protected void onPostExecute(T result) {
        }
    }
}
