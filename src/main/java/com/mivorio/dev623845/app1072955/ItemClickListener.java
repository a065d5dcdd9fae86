/*
 * Reports a tapped item to the owning screen by its adapter position.
 */
package com.mivorio.dev623845.app1072955;

public interface ItemClickListener {
    void onItemClick(int position);
}
