/*
 * Single-method callback interface whose implementers define removeBorder, taking no arguments and
 * returning nothing.
 */
package com.evrifen.krishnaphotosuit.view;

public interface OnTouch {
        void removeBorder();
}
