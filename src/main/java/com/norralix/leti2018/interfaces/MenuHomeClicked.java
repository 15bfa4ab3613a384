/*
 * Callback contract through which a click on a DynamicMenu item reaches a listener.
 */
package com.norralix.leti2018.interfaces;

import com.norralix.leti2018.model.DynamicMenu;

public interface MenuHomeClicked {
    void clickMenuItem(DynamicMenu item);
}
