/*
 * Immutable holder for one home menu tile's id, label, icon and colour.
 */
package com.lordeza.app.database.dataobject;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

/**
 * One tile of the home menu. The id decides what a click opens.
 */
public class HomeMenuDO {
    private final int menuId;
    private final String menuText;
    /**
     * drawable and color are resource ids, not a drawable or a colour value, so they must be
     * resolved through resources before use.
     */
    private final int drawable;
    private final int color;

    public HomeMenuDO(int menuId, String menuText, @DrawableRes int drawable, @ColorRes int color) {
        this.menuId = menuId;
        this.menuText = menuText;
        this.drawable = drawable;
        this.color = color;
    }

    public int getMenuId() {
        return menuId;
    }

    public String getMenuText() {
        return menuText;
    }

    @DrawableRes
    public int getDrawable() {
        return drawable;
    }

    @ColorRes
    public int getColor() {
        return color;
    }
}
