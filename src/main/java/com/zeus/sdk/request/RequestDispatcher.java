/*
 * A worker thread that takes Request2 jobs from a shared blocking queue, runs parseResponse on
 * each, and hands the Result to a ResponseDelivery. It runs at background priority until quit is
 * called.
 */
package com.zeus.sdk.request;

import java.util.concurrent.BlockingQueue;

public class RequestDispatcher extends Thread {

    private final BlockingQueue<Request2<?>> queue;

    private final ResponseDelivery delivery;

    private volatile boolean quit = false;

    public RequestDispatcher(BlockingQueue<Request2<?>> queue, ResponseDelivery delivery) {
        this.queue = queue;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        while (true) {
            Request2<?> request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // Interruption stops the loop only after quit has set the flag; any other
                // interrupt is ignored and the thread waits again.
                if (quit)
                    return;
                continue;
            }

            Result<?> response;
            try {
                response = request.parseResponse();
            } catch (RuntimeException e) {
                // A runtime failure is wrapped in an error Result so the thread survives and the
                // caller still receives a response.
                response = new Result(e);
            }
            delivery.postResponse(request, response);
        }
    }
}
