/*
 * Serializable holder for one int value, read and written through its getter and setter.
 */
package com.evrifen.krishnaphotosuit.model;

import java.io.Serializable;

public class BackgroundList implements Serializable {

    public int getImg_idbg() {
        return img_idbg;
    }

    public void setImg_idbg(int img_idbg) {
        this.img_idbg = img_idbg;
    }

    private int img_idbg;

}
