/*
 * Marks the screen as the home screen with ads enabled, and takes its entries from the class names
 * in a string array resource.
 */
package com.mivorio.dev623845.app1072955;

/**
 * The launcher screen: the home grid of the app's screens.
 */
public class HomeActivity extends DashboardActivity {

    @Override
    protected boolean isHomeScreen() {
        return true;
    }

    @Override
    protected boolean isAdEnabled() {
        return true;
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
}
