/*
 * Callback interface with one method receiving an item value and a position.
 */
package com.evrifen.krishnaphotosuit;

public interface SuittemClickListener {
    void onsuitItemClickbg(int item,int position);
}
