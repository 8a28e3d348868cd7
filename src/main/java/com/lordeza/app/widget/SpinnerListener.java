/*
 * Declares one callback method that receives a list of KeyPairBoolData items.
 */
package com.lordeza.app.widget;

import java.util.List;

public interface SpinnerListener {

    void onItemsSelected(List<KeyPairBoolData> items);
}
