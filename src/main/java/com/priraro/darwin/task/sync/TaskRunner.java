/*
 * Puts the task on AsyncTask's thread pool instead of the default serial executor, so tasks run
 * side by side, and returns it.
 */
package com.priraro.darwin.task.sync;

import android.os.AsyncTask;

/**
 * Starts the app's tasks side by side.
 */
public class TaskRunner {

    public static <T extends AsyncTask<Void, ?, ?>> T execute(T task) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }
}
