// Stand-in for the support library's android.support.customtabs.CustomTabsIntent (customtabs module).
// launchUrl opens the URL with an ACTION_VIEW intent carrying the custom-tab options as extras.
package android.support.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class CustomTabsIntent {

    private static final String EXTRA_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    private static final String EXTRA_TITLE_VISIBILITY_STATE = "android.support.customtabs.extra.TITLE_VISIBILITY";
    private static final String EXTRA_DEFAULT_SHARE_MENU_ITEM = "android.support.customtabs.extra.SHARE_MENU_ITEM";
    private static final int SHOW_PAGE_TITLE = 1;

    private final Intent mIntent;

    private CustomTabsIntent(Intent intent) {
        mIntent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        mIntent.setData(url);
        context.startActivity(mIntent);
    }

    public static final class Builder {
        private final Intent mIntent = new Intent(Intent.ACTION_VIEW);

        public Builder setToolbarColor(int color) {
            mIntent.putExtra(EXTRA_TOOLBAR_COLOR, color);
            return this;
        }

        public Builder setShowTitle(boolean showTitle) {
            // Passing false adds no extra here, unlike the library's setShowTitle, which always
            // stores the title visibility and uses its no-title value for false.
            if (showTitle) {
                mIntent.putExtra(EXTRA_TITLE_VISIBILITY_STATE, SHOW_PAGE_TITLE);
            }
            return this;
        }

        public Builder addDefaultShareMenuItem() {
            mIntent.putExtra(EXTRA_DEFAULT_SHARE_MENU_ITEM, true);
            return this;
        }

        public CustomTabsIntent build() {
            return new CustomTabsIntent(new Intent(mIntent));
        }
    }
}
