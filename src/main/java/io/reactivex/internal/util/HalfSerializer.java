/*
 * Lets onNext run on one thread while onError or onComplete may arrive from another, coordinated
 * through a shared AtomicInteger wip and an AtomicThrowable error. onNext enters only by moving
 * wip from 0 to 1 and leaves by decrementing it. A terminal call increments wip, and whichever
 * side finds the other still active lets that side deliver the terminal signal. Every call for one
 * subscriber must share the same wip and error.
 */
package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class HalfSerializer {
    private HalfSerializer() {
    }

    public static <T> void onNext(org.reactivestreams.Subscriber<? super T> subscriber, T value, AtomicInteger wip, AtomicThrowable error) {
        // Drops the value if a terminal call already raised wip or another onNext holds it; values
        // are never buffered.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(value);
            // Non-zero after the decrement means onError or onComplete arrived during onNext and
            // left delivery to this thread.
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.terminate();
                if (ex != null) {
                    subscriber.onError(ex);
                } else {
                    subscriber.onComplete();
                }
            }
        }
    }

    public static void onError(org.reactivestreams.Subscriber<?> subscriber, Throwable ex, AtomicInteger wip, AtomicThrowable error) {
        // addThrowable failing means error was already terminated, so the throwable goes to the
        // global handler instead.
        if (error.addThrowable(ex)) {
            // If onNext is running, wip goes from 1 to 2, and that onNext delivers the stored
            // error when it finishes.
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(error.terminate());
            }
        } else {
            io.reactivex.plugins.RxJavaPlugins.onError(ex);
        }
    }

    public static void onComplete(org.reactivestreams.Subscriber<?> subscriber, AtomicInteger wip, AtomicThrowable error) {
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.terminate();
            if (ex != null) {
                subscriber.onError(ex);
            } else {
                subscriber.onComplete();
            }
        }
    }

    // The same three calls for an Observer, with the same wip/error handoff.

    public static <T> void onNext(io.reactivex.Observer<? super T> observer, T value, AtomicInteger wip, AtomicThrowable error) {
        if (wip.get() != 0 || !wip.compareAndSet(0, 1)) {
            return;
        }
        observer.onNext(value);
        if (wip.decrementAndGet() != 0) {
            terminate(observer, error);
        }
    }

    public static void onError(io.reactivex.Observer<?> observer, Throwable ex, AtomicInteger wip, AtomicThrowable error) {
        if (!error.addThrowable(ex)) {
            io.reactivex.plugins.RxJavaPlugins.onError(ex);
        } else if (wip.getAndIncrement() == 0) {
            observer.onError(error.terminate());
        }
    }

    public static void onComplete(io.reactivex.Observer<?> observer, AtomicInteger wip, AtomicThrowable error) {
        if (wip.getAndIncrement() == 0) {
            terminate(observer, error);
        }
    }

    /**
     * Shared ending for the Observer calls: a stored throwable wins over completion.
     */
    private static void terminate(io.reactivex.Observer<?> observer, AtomicThrowable error) {
        Throwable ex = error.terminate();
        if (ex != null) {
            observer.onError(ex);
        } else {
            observer.onComplete();
        }
    }
}
