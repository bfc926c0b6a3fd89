/*
 * Item contract for the adapters; Show, for one, returns ShowBinder's class.
 */
package com.bratetra.base.recycler.adapter;

public interface ItemModel {
    Class[] getHolderClass();
}
