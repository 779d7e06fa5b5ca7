package com.mivorio.dev518376.app501069;

/** A value kept in an ItemStore. */
public interface StoredItem {
}
