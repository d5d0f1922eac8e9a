/*
 * Callbacks for a tap or a long press on a list position.
 */
package com.zallalio.autorizaalleato.classes;

public interface RecyclerViewClickInterface {
    void onItemClick( int position );
    void onLongItemClick( int position );
}
