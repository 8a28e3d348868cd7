/*
 * Plain mutable holder that pairs a numeric id and display name with a selected flag and an
 * attached object of any type. Its fields are package-private, so classes in this package can read
 * them without the getters.
 */
package com.lordeza.app.widget;

public class KeyPairBoolData {

    long mId;
    String mName;
    boolean mSelected;
    Object mObject;

    public Object getObject() {
        return mObject;
    }

    public void setObject(Object mObject) {
        this.mObject = mObject;
    }

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean mSelected) {
        this.mSelected = mSelected;
    }
}
