// Stand-in for BRVAH's MultiItemEntity (library not served): an item that names its view type.
package com.recycler.adapter.base.entity;

public interface MultiItem {
    int getItemType();
}
