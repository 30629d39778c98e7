/*
 * Plain mutable holder for a type code, a name and content text. Unlike most classes in this
 * package, it is not Serializable.
 */
package com.brivetor.stv.popvod.event;

public class TypedInfo {
    public int type;
    public String name;
    public String content;
}
