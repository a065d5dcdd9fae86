/*
 * Builds the app's share action: an ACTION_SEND text intent wrapped in the system chooser, with
 * the chooser's title from resources, so the user picks the target app each time.
 */
package com.mivorio.dev623845.app1072955;

import android.content.Context;
import android.content.Intent;

public final class ShareIntentFactory {

    /**
     * @return a chooser over a plain-text message naming the app and its package.
     */
    public static Intent createShareIntent(Context context) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.app_name) + " (" + context.getPackageName() + ")");
        return Intent.createChooser(send, context.getString(R.string.share_using));
    }
}
