package io.reactivex.internal.util;

import java.util.concurrent.atomic.AtomicLong;

public final class BackpressureHelper {
    private BackpressureHelper() {
    }

    public static long addCap(long a, long b) {
        // Overflow wraps negative, so the sum is clamped to Long.MAX_VALUE; for example, MAX_VALUE
        // + 1 yields MAX_VALUE.
        long sum = a + b;
        return sum < 0 ? Long.MAX_VALUE : sum;
    }

    /**
     * Product of two non-negative amounts, clamped to Long.MAX_VALUE when it would overflow.
     */
    public static long multiplyCap(long a, long b) {
        if (a != 0 && b > Long.MAX_VALUE / a) {
            return Long.MAX_VALUE;
        }
        return a * b;
    }

    public static long add(AtomicLong requested, long n) {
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
                io.reactivex.plugins.RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + remaining));
                remaining = 0;
            }
        } while (!requested.compareAndSet(current, remaining));
        return remaining;
    }

    /**
     * Like add, where Long.MIN_VALUE marks a cancelled request count that stays as it is; returns
     * the value before the addition.
     */
    public static long addCancel(AtomicLong requested, long n) {
        while (true) {
            long current = requested.get();
            if (current == Long.MIN_VALUE || current == Long.MAX_VALUE) {
                return current;
            }
            if (requested.compareAndSet(current, addCap(current, n))) {
                return current;
            }
        }
    }

    /**
     * Like produced, where Long.MIN_VALUE marks a cancelled request count that stays as it is;
     * returns the value after the subtraction.
     */
    public static long producedCancel(AtomicLong requested, long n) {
        while (true) {
            long current = requested.get();
            if (current == Long.MIN_VALUE || current == Long.MAX_VALUE) {
                return current;
            }
            long remaining = current - n;
            if (remaining < 0) {
                io.reactivex.plugins.RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + remaining));
                remaining = 0;
            }
            if (requested.compareAndSet(current, remaining)) {
                return remaining;
            }
        }
    }
}
