package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicLong;

public final class BackpressureHelper {
    public static long addCap(long a, long b) {
        // Overflow wraps negative, so the sum is clamped to Long.MAX_VALUE; for example, MAX_VALUE
        // + 1 yields MAX_VALUE.
        long sum = a + b;
        return sum < 0 ? Long.MAX_VALUE : sum;
    }

    public static long getAndAddRequest(AtomicLong requested, long n) {
        long current;
        do {
            current = requested.get();
            // Long.MAX_VALUE means unbounded and is never changed.
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!requested.compareAndSet(current, addCap(current, n)));
        // Returns the value before the addition.
        return current;
    }

    public static long produced(AtomicLong requested, long n) {
        long current;
        long remaining;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            remaining = current - n;
            // More was produced than requested; this is reported and the count floors at 0.
            if (remaining < 0) {
                io.reactivex.o.a_2.b(new IllegalStateException("More produced than requested: " + remaining));
                remaining = 0;
            }
        } while (!requested.compareAndSet(current, remaining));
        return remaining;
    }
}
