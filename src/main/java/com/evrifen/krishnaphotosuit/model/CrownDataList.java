/*
 * Serializable holder for one int, crown_id, read and written through a plain getter and setter.
 */
package com.evrifen.krishnaphotosuit.model;

import java.io.Serializable;

public class CrownDataList implements Serializable {

    public int getCrown_id() {
        return crown_id;
    }

    public void setCrown_id(int crown_id) {
        this.crown_id = crown_id;
    }

    private int crown_id;

}
