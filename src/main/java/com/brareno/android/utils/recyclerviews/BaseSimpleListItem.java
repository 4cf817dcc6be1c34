package com.brareno.android.utils.recyclerviews;

import android.graphics.drawable.Drawable;

/**
 * A row of a simple list or menu: an id, a title and an icon (a drawable or a drawable resource).
 * Floating action menus also carry the context and menu item types that a selection reports.
 */
public class BaseSimpleListItem {

    public int id;
    public String title;
    public Drawable icon;
    public int iconResource;

    public Enum contextType;
    public Enum menuItemType;

    public BaseSimpleListItem() {
    }

    public BaseSimpleListItem(int id, Drawable icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }
}
