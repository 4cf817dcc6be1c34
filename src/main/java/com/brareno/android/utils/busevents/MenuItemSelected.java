/*
 * Describes a selected menu item by its type, an optional context type and id, and optional
 * display details (name, primary color string, logo URL) that only setters fill in.
 */
package com.brareno.android.utils.busevents;

public class MenuItemSelected {

    /**
     * Raw Enum, so any enum constant is accepted; a reader must know which enum type to expect. It
     * has no setter, so only constructors set it.
     */
    private Enum mMenuItemType;
    private Enum mContextType;
    private String mContextId;

    private String mName;
    private String mPrimaryColor;
    private String mLogoUrl;

    public MenuItemSelected(Enum menuItemType) {
        this.mMenuItemType = menuItemType;
    }

    /**
     * Argument order differs: the menu item type comes last here but first in the one-argument
     * constructor.
     */
    public MenuItemSelected(Enum contextType, String contextId, Enum menuItemType){
        this.mContextType = contextType;
        this.mContextId = contextId;
        this.mMenuItemType = menuItemType;

    }

    /**
     * Context id stays null here; setContextId can fill it in later.
     */
    public MenuItemSelected(Enum contextType, Enum menuItemType){
        this.mContextType = contextType;
        this.mMenuItemType = menuItemType;
    }

    public Enum getContextType() {
        return mContextType;
    }

    public void setContextType(Enum contextType) {
        this.mContextType = contextType;
    }

    public String getContextId() {
        return mContextId;
    }

    public void setContextId(String id) {
        this.mContextId = id;
    }

    public Enum getMenuItemType() {
        return mMenuItemType;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPrimaryColor() {
        return mPrimaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.mPrimaryColor = primaryColor;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.mLogoUrl = logoUrl;
    }
}
