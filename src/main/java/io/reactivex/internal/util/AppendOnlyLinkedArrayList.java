/*
 * Growable buffer for RxJava notifications: add writes into the tail block and chains a new block
 * when it is full, accept replays entries to an Observer or Subscriber through
 * NotificationLite.acceptFull, and the forEachWhile methods walk them with a predicate. Every
 * traversal starts at head and follows the link slot, so entries come out in insertion order and a
 * walk stops at the first empty slot. head never changes; offset and tail change only in add.
 */
package io.reactivex.internal.util;

import io.reactivex.Observer;
import io.reactivex.functions.BiPredicate;
import org.reactivestreams.Subscriber;

/**
 * Append-only chain of blocks. Each block has capacity value slots plus one trailing link slot;
 * for example, capacity = 4 gives 5-element arrays. A null marks the end, so null values must not be added.
 */
public class AppendOnlyLinkedArrayList<T> {

    /**
     * Every loop reads values from index 0 to capacity - 1 and the next block from index capacity.
     */
    final int capacity;
    final Object[] head;
    /**
     * Next free index in tail; it equals capacity exactly when tail is full.
     */
    int offset;
    Object[] tail;

    public AppendOnlyLinkedArrayList(int capacity) {
        this.capacity = capacity;
        // the extra last slot links to the next block
        Object[] block = new Object[(capacity + 1)];
        this.head = block;
        this.tail = block;
    }

    /**
     * Walks the values in insertion order and stops at the first null or once the predicate
     * returns true.
     */
    public void forEachWhile(NonThrowingPredicate<? super T> predicate) {
        Object[] block = this.head;
        int capacity = this.capacity;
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
            // After a break on a null the walk still follows the link, which is null only on the
            // last block, so the loop ends there.
            block = (Object[]) block[capacity];
        }
    }

    public void add(T value) {
        Object[] block;
        int capacity = this.capacity;
        int offset = this.offset;
        // The tail block is full, so chain a fresh one and restart at offset 0.
        if (offset == capacity) {
            block = new Object[(capacity + 1)];
            this.tail[capacity] = block;
            this.tail = block;
            offset = 0;
        }
        block = this.tail;
        block[offset] = value;
        this.offset = offset + 1;
    }

    /**
     * Returns true as soon as NotificationLite.acceptFull returns true for an entry, otherwise false after
     * the last entry.
     */
    public <U> boolean accept(Observer<? super U> observer) {
        Object[] block = this.head;
        int capacity = this.capacity;
        while (true) {
            int i = 0;
            if (block == null) {
                return false;
            }
            while (i < capacity) {
                Object obj = block[i];
                if (obj != null) {
                    // acceptFull reports true for a terminal entry, so replay stops after an error
                    // or completion and later entries are never delivered.
                    if (NotificationLite.acceptFull(obj, observer)) {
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
     * Subscriber form of accept(Observer): hands the stored notifications to the subscriber in
     * order and returns true once one of them ends the stream.
     */
    public <U> boolean accept(Subscriber<? super U> subscriber) {
        for (Object[] block = this.head; block != null; block = (Object[]) block[this.capacity]) {
            for (int i = 0; i < this.capacity && block[i] != null; i++) {
                if (NotificationLite.acceptFull(block[i], subscriber)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like forEachWhile(NonThrowingPredicate), passing the given state along with each value to a
     * predicate that may throw.
     */
    public <S> void forEachWhile(S state, BiPredicate<? super S, ? super T> predicate) throws Exception {
        for (Object[] block = this.head; block != null; block = (Object[]) block[this.capacity]) {
            for (int i = 0; i < this.capacity && block[i] != null; i++) {
                if (predicate.test(state, (T) block[i])) {
                    return;
                }
            }
        }
    }

    /**
     * Leaves offset unchanged. If nothing has been added yet, the next add overwrites this slot.
     */
    public void setFirst(T value) {
        // Writing null here would hide every later entry, since each traversal stops at the first
        // null.
        this.head[0] = value;
    }

    public interface NonThrowingPredicate<T> extends io.reactivex.functions.Predicate<T> {
        @Override // io.reactivex.functions.Predicate
        boolean test(T value);
    }
}
