/*
 * Bus event that pairs a permission name with its grant result value.
 */
package com.brareno.turtleland.android.plugin;

public class AppPermission {

  public String mPermission;
  public int mSetting;

  public AppPermission(String permission, int setting) {
    mPermission = permission;
    mSetting = setting;
  }
}
