/*
 * An empty class marked as a Realm module, so a Realm configuration can name it as a group of
 * schema classes.
 */
package com.brareno.android.api.realm;

import io.realm.annotations.RealmModule;

@RealmModule
public class ApiLibraryModule {
}
