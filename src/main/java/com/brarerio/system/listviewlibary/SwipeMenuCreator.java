package com.brarerio.system.listviewlibary;

/**
 * Implementations fill in the SwipeMenu passed to create.
 */
public interface SwipeMenuCreator {

    /**
     * Create Menu.
     * @param menu menu object.
     */
    void create(SwipeMenu menu);

}
