/*
 * Keeps a set of non-null elements in one power-of-two array with linear probing, comparing with
 * equals and a mixed hashCode. add and remove probe from mix(hashCode) & mask until they reach the
 * element or an empty slot. remove shifts later entries of the run back so no gap breaks that
 * probe rule, which avoids tombstones. add doubles the array through rehash once size reaches
 * maxSize. A null value throws NullPointerException at hashCode.
 */
package io.reactivex.internal.util;

public final class OpenHashSet<T> {
    /**
     * Always capacity minus one, so hash & mask picks a slot.
     */
    int mask;
    final float loadFactor;
    int size;
    T[] keys;
    int maxSize;

    public OpenHashSet() {
        this(16, 0.75f);
    }

    public OpenHashSet(int capacity) {
        this(capacity, 0.75f);
    }

    public OpenHashSet(int capacity, float loadFactor) {
        this.loadFactor = loadFactor;
        int roundedCapacity = Pow2.roundToPowerOfTwo(capacity);
        this.mask = roundedCapacity - 1;
        // Resize threshold: with a rounded capacity of 16 and the 0.75 default it is 12, so the
        // twelfth add triggers rehash.
        this.maxSize = (int) (((float) roundedCapacity) * loadFactor);
        this.keys = (T[]) new Object[roundedCapacity];
    }

    static int mix(int x) {
        // Multiplies by a fixed constant, then XORs the high 16 bits into the low ones, so hashes
        // that differ only in high bits still spread under a small mask.
        int h = x * -1640531527;
        return h ^ (h >>> 16);
    }

    /**
     * Backward-shift deletion. An entry whose home slot lies cyclically outside (pos, next] moves
     * into the gap at pos, and scanning resumes from its old slot until an empty slot ends the
     * run.
     */
    boolean removeEntry(int pos, T[] entries, int m) {
        this.size--;
        while (true) {
            int next = pos + 1;
            while (true) {
                next &= m;
                T entry = entries[next];
                if (entry == null) {
                    entries[pos] = null;
                    return true;
                }
                int slot = mix(entry.hashCode()) & m;
                // Example with mask 7: the gap is at 3. An entry at 5 with home slot 2 moves to 3;
                // one at 5 with home slot 4 stays, since its probe never passes 3.
                if (pos <= next ? pos >= slot || slot > next : pos >= slot && slot > next) {
                    entries[pos] = entry;
                    pos = next;
                    break;
                }
                next++;
            }
        }
    }

    public boolean add(T value) {
        Object obj;
        Object[] entries = this.keys;
        int m = this.mask;
        int pos = mix(value.hashCode()) & m;
        Object current = entries[pos];
        if (current != null) {
            if (current.equals(value)) {
                return false;
            }
            while (true) {
                pos = (pos + 1) & m;
                obj = entries[pos];
                if (obj == null) {
                    break;
                }
                if (obj.equals(value)) {
                    return false;
                }
            }
        }
        entries[pos] = value;
        int newSize = this.size + 1;

        this.size = newSize;
        // Checked after inserting, so with a load factor below 1 an empty slot always remains for
        // the probe loops to stop on.
        if (newSize >= this.maxSize) {
            rehash();
        }
        return true;
    }

    /**
     * Returns the backing array itself, null slots included, so callers must skip nulls.
     */
    public Object[] keys() {
        return this.keys;
    }

    void rehash() {
        T[] entries = this.keys;
        int index = entries.length;
        int newCapacity = index << 1;
        int newMask = newCapacity - 1;
        Object[] newEntries = new Object[newCapacity];
        int remaining = this.size;
        while (true) {
            int nextRemaining = remaining - 1;
            // Walks the old array from its end and moves exactly size entries, then stops without
            // scanning the remaining empty slots.
            if (remaining != 0) {
                do {
                    index--;
                } while (entries[index] == null);
                int pos = mix(entries[index].hashCode()) & newMask;

                if (newEntries[pos] != null) {
                    do {
                        pos = (pos + 1) & newMask;
                    } while (newEntries[pos] != null);
                }
                newEntries[pos] = entries[index];
                remaining = nextRemaining;
            } else {
                this.mask = newMask;
                this.maxSize = (int) (((float) newCapacity) * this.loadFactor);
                this.keys = (T[]) newEntries;
                return;
            }
        }
    }

    public boolean remove(T value) {
        Object obj;
        T[] entries = this.keys;
        int m = this.mask;
        int pos = mix(value.hashCode()) & m;
        Object current = entries[pos];
        if (current == null) {
            return false;
        }
        if (current.equals(value)) {
            return removeEntry(pos, entries, m);
        }
        do {
            pos = (pos + 1) & m;
            obj = entries[pos];
            if (obj == null) {
                return false;
            }
        } while (!obj.equals(value));
        return removeEntry(pos, entries, m);
    }

    public int size() {
        return this.size;
    }
}
