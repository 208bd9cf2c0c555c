/*
 * Callback for a background item click, passing two int values.
 */
package com.evrifen.krishnaphotosuit;

public interface BackgroundItemClickListener {
    public void onframeItemClickbg(int poz, int num);
}
