/*
 * Callback for a crown item click, passing one int value.
 */
package com.evrifen.krishnaphotosuit;

public interface CrownItemClickListener {
    void onCrownItemClick(int pos);
}
