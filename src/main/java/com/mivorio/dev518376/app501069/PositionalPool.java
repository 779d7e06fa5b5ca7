/*
 * Pool of lazily created elements addressed by position. The first allocation picks one of two
 * layouts. If the requested size fits, the array is indexed directly by position. Otherwise it is
 * a ring whose slot is the position modulo the length, with a parallel positions array that
 * records the position each slot holds, or -1 for a free slot. Subclasses supply creation, array
 * allocation and recycling. ensureCapacity stores the size and allocates or grows the arrays, and
 * obtain calls it before every lookup, so the first obtain allocates storage.
 */
package com.mivorio.dev518376.app501069;

import java.util.Arrays;

public abstract class PositionalPool<E> {
    /**
     * Null until ensureCapacity first allocates. obtain compares its length with size on every
     * call to choose direct or ring lookup.
     */
    private E[] elements;
    private int chunkSize;
    private int baseSize;
    private int size;
    /**
     * Non-null only when the first allocation chose the ring layout. When it is null, the ring
     * path in obtain recycles any occupied slot it reuses.
     */
    private int[] positions;

    protected PositionalPool(int chunkSize, int baseSize) {
        this.chunkSize = chunkSize;
        this.baseSize = baseSize;
    }

    public final E obtain(int i) {
        // Passing the current length, or chunkSize before allocation, never makes the array grow,
        // because growth needs itemCount above the length; this call only allocates on first use
        // and stores size again.
        this.ensureCapacity(this.elements != null?this.elements.length:this.chunkSize, this.size);
        if(this.elements != null) {
            // Direct layout: position i is its own index, so i must be below the array length.
            if(this.elements.length >= this.size) {
                if(this.elements[i] == null) {
                    this.elements[i] = this.createElement();
                }
                return this.elements[i];
            } else {
                // Ring layout: length 10 and i 23 give slot 3. An element there that holds another
                // position goes to recycleElement and is then returned for i rather than replaced.
                int slot = i % this.elements.length;
                if(this.elements[slot] != null) {
                    if(this.positions == null || this.positions[slot] != i) {
                        this.recycleElement(this.elements[slot]);
                    }
                } else {
                    this.elements[slot] = this.createElement();
                }

                if(this.positions != null) {
                    this.positions[slot] = i;
                }
                return this.elements[slot];
            }
        }

        return null;
    }

    public final void ensureCapacity(int itemCount, int newSize) {
        if(this.elements != null && itemCount > this.elements.length) {
            // Rounds up to the next multiple of chunkSize strictly above itemCount: with chunkSize
            // 10, itemCount 25 gives 30 and itemCount 30 gives 40.
            int newLength = this.chunkSize * (itemCount / this.chunkSize + 1);
            if(this.positions != null) {
                if(this.elements == null || this.elements.length < this.positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }

                E[] newElements = this.newArray(newLength);
                int[] newPositions = new int[newLength];
                Arrays.fill(newPositions, -1);

                for(int index = 0; index < this.positions.length; ++index) {
                    int position = this.positions[index];
                    if(position != -1) {
                        // Live entries are re-slotted by their position under the new length.
                        // Entries in free slots are recycled, and so is an entry whose new slot a
                        // later one takes.
                        int slot = position % newLength;
                        if(newElements[slot] != null) {
                            this.recycleElement(newElements[slot]);
                        }
                        newElements[slot] = this.elements[index];
                        newPositions[slot] = position;
                    } else if(this.elements[index] != null) {
                        this.recycleElement(this.elements[index]);
                    }
                }

                this.elements = newElements;
                this.positions = newPositions;
            } else if(this.elements != null) {
                E[] grown = this.newArray(newLength);
                // Without positions, elements keep their indexes, and the new tail stays null
                // until obtain creates elements for it.
                System.arraycopy(this.elements, 0, grown, 0, this.elements.length);
                this.elements = grown;
            }
        }

        if(this.elements == null) {
            // First allocation, e.g. with baseSize 50 and itemCount 10: newSize 40 gives a direct
            // array of 40, while newSize 60 gives a ring of max(10, chunkSize) slots.
            if(newSize <= Math.max(itemCount, this.baseSize)) {
                this.elements = this.newArray(Math.max(newSize, itemCount));
                this.positions = null;
            } else {
                itemCount = Math.max(itemCount, this.chunkSize);
                this.elements = this.newArray(itemCount);
                this.positions = new int[itemCount];
                Arrays.fill(this.positions, -1);
            }
        }

        // size is stored even when nothing was allocated or grown, and obtain compares it with the
        // length to choose the lookup.
        this.size = newSize;
    }

    protected abstract E createElement();

    protected abstract E[] newArray(int length);

    protected abstract void recycleElement(E element);
}
