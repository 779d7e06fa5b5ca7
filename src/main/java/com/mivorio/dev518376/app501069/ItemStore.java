/*
 * Contract for storing and fetching StoredItem values keyed by an int.
 */
package com.mivorio.dev518376.app501069;

public interface ItemStore {
    void put(int key, StoredItem value);

    StoredItem get(int key);
}
