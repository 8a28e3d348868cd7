/*
 * Mutable key/value pair with a numeric row id, used through public fields.
 */
package com.lordeza.app.database.dataobject;

public class AutoFillKeyValDO {

    public long _id;
    public String Key;
    public String Value;
}
