package io.reactivex.internal.util;

import io.reactivex.h;

/**
 * Append-only chain of blocks. Each block has a value slots plus one trailing link slot; for
 * example, a = 4 gives 5-element arrays. A null marks the end, so null values must not be added.
 */
public class a_2<T> {

    final int a;
    final Object[] head;
    int d;
    Object[] tail;

    public a_2(int capacity) {
        this.a = capacity;
        // the extra last slot links to the next block
        Object[] block = new Object[(capacity + 1)];
        this.head = block;
        this.tail = block;
    }

    /**
     * Walks the values in insertion order and stops at the first null or once the predicate
     * returns true.
     */
    public void forEachWhile(a_3<? super T> predicate) {
        Object[] block = this.head;
        int capacity = this.a;
        while (block != null) {
            for (int i = 0; i < capacity; i++) {
                Object obj = block[i];
                if (obj == null) {
                    break;
                }
                if (predicate.test((T) obj)) {
                    return;
                }
            }
            block = (Object[]) block[capacity];
        }
    }

    public void add(T value) {
        Object[] block;
        int capacity = this.a;
        int offset = this.d;
        // The tail block is full, so chain a fresh one and restart at offset 0.
        if (offset == capacity) {
            block = new Object[(capacity + 1)];
            this.tail[capacity] = block;
            this.tail = block;
            offset = 0;
        }
        block = this.tail;
        block[offset] = value;
        this.d = offset + 1;
    }

    /**
     * Returns true as soon as NotificationLite.a returns true for an entry, otherwise false after
     * the last entry.
     */
    public <U> boolean accept(h<? super U> observer) {
        Object[] block = this.head;
        int capacity = this.a;
        while (true) {
            int i = 0;
            if (block == null) {
                return false;
            }
            while (i < capacity) {
                Object obj = block[i];
                if (obj != null) {
                    if (NotificationLite.a(obj, observer)) {
                        return true;
                    }
                    i++;
                } else {
                    break;
                }
            }
            block = (Object[]) block[capacity];
        }
    }

    /**
     * Leaves d unchanged. If nothing has been added yet, the next add overwrites this slot.
     */
    public void setFirst(T value) {
        this.head[0] = value;
    }

    public interface a_3<T> extends io.reactivex.l.e<T> {
        @Override // io.reactivex.l.e
        boolean test(T value);
    }
}
