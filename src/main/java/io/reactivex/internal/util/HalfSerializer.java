package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicInteger;

public final class HalfSerializer {
    /**
     * Only the caller that moves wip from 0 to 1 emits. If a terminal call arrived meanwhile, wip
     * stays non-zero after the decrement, so this thread delivers that terminal event.
     */
    public static <T> void onNext(c.a.b_2<? super T> subscriber, T value, AtomicInteger wip, AtomicThrowable error) {
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            subscriber.onNext(value);
            if (wip.decrementAndGet() != 0) {
                Throwable ex = error.a();
                if (ex != null) {
                    subscriber.onError(ex);
                } else {
                    subscriber.onComplete();
                }
            }
        }
    }

    public static void onError(c.a.b_2<?> subscriber, Throwable ex, AtomicInteger wip, AtomicThrowable error) {
        if (error.a(ex)) {
            // Deliver now only if no onNext is running; otherwise the running onNext delivers it
            // on exit.
            if (wip.getAndIncrement() == 0) {
                subscriber.onError(error.a());
            }
        } else {
            io.reactivex.o.a_2.b(ex);
        }
    }

    public static void onComplete(c.a.b_2<?> subscriber, AtomicInteger wip, AtomicThrowable error) {
        // Same handoff as onError: a running onNext delivers this on exit.
        if (wip.getAndIncrement() == 0) {
            Throwable ex = error.a();
            if (ex != null) {
                subscriber.onError(ex);
            } else {
                subscriber.onComplete();
            }
        }
    }
}
