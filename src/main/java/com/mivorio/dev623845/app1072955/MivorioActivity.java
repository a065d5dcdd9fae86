/*
 * Base screen whose onCreate fixes the order: theme, then super.onCreate, then the subclass's
 * layout, the title and the Up button, and last the feature check, which finishes the screen when
 * it fails. Subclasses supply the layout, title, type name and screen list. initActivity leads
 * through checkAdsRemoved to updateAds, which does nothing unless a subclass overrides it.
 */
package com.mivorio.dev623845.app1072955;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, content, title, Up button, feature gate and the ads hook.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Decides whether a screen's requirement is met. The key "none" means no requirement; any other
     * key names a requirement this app cannot meet.
     */
    static class FeatureGate {

        public boolean isEnabled(Context context, String key) {
            // Comparing from the literal side makes a null key return false instead of throwing.
            return "none".equals(key);
        }
    }

    /**
     * @return the screens of the app, as class names relative to the application package.
     */
    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    protected abstract void setContentLayout();

    protected abstract String getActivityTypeName();

    protected boolean isFeatureEnabled() {
        return true;
    }

    protected boolean isHomeActivity() {
        return false;
    }

    protected boolean isDetailActivity() {
        return false;
    }

    protected int getThemeStyle() {
        return isDetailActivity() ? R.style.DetailOverrides_UnpinnedNoImage : R.style.AppTheme;
    }

    /**
     * Hook for (re)loading the screen's ads.
     */
    public void updateAds() {
    }

    /**
     * No purchase removes ads in this app, so ads stay and are loaded.
     */
    protected void checkAdsRemoved() {
        updateAds();
    }

    protected void initActivity() {
        checkAdsRemoved();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and the content view, so that the views
        // created there use this theme.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(!isHomeActivity());
        }
        // The check comes after setup, so a disabled screen still completes onCreate and then
        // closes.
        if (!isFeatureEnabled()) {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return MenuActionHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
