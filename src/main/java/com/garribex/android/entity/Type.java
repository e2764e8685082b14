/*
 * Serializable id, type and name record; compareTo is a plain String comparison of names and
 * throws if this name is null.
 */
package com.garribex.android.entity;

import java.io.Serializable;

public class Type implements Serializable {

    public Integer id;

    public String type;

    public String name;

    public Type(){
    }

    public int compareTo(Type type) {
        return this.name.compareTo(type.name);
    }
}
