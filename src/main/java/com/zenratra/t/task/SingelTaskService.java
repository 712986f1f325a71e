/*
 * A lazily built singleton whose one executor is shared by every caller, so tasks from all callers
 * run in the order they were submitted.
 */
package com.zenratra.t.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs submitted tasks one after another on a single background thread.
 */
public class SingelTaskService {
    /**
     * A daemon thread, so a pending task never keeps the JVM from exiting.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "SingelTaskService");
        thread.setDaemon(true);
        return thread;
    });

    private SingelTaskService() {
    }

    /**
     * The holder class loads and builds the instance only on the first getInstance call.
     */
    private static class Holder {
        private static final SingelTaskService INSTANCE = new SingelTaskService();
    }

    public static SingelTaskService getInstance() {
        return Holder.INSTANCE;
    }

    public void submitTask(Runnable task) {
        executor.submit(task);
    }
}
