/*
 * Base activity for dashboard screens, where subclasses decide whether the screen is the home
 * screen and whether ads show. onCreate hides the ActionBar up button on the home screen;
 * otherwise it finds this activity's position among getActivityClassNames by matching its full
 * class name. It then loads a content banner if ads are enabled and tells AdManager the activity
 * was created. The options menu gets a share action that starts a share intent; other items go to
 * MenuActionHandler before the default handling.
 */
package com.mivorio.dev623845.app1072955;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

public abstract class DashboardActivity extends MivorioRecyclerActivity {

    /**
     * Position of this activity in getActivityClassNames; stays -1 on the home screen or when no
     * entry matches.
     */
    int currentIndex = -1;

    /**
     * Determines whether the current screen is a Home screen (i.e. doesn't need a Back button on ActionBar).
     * @return true if current screen is a Home screen; false otherwise.
     */
    protected abstract boolean isHomeScreen();

    /**
     * Determines whether ads are enabled on the given screen.
     * @return true if we have active ads on this screen; false otherwise
     */
    protected abstract boolean isAdEnabled();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isHomeScreen()) {
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        } else {
            if (currentIndex == -1) {
                String[] classes = getActivityClassNames();
                String className = getClass().getName();
                String classPrefix = getPackageName() + ".";
                // Entries are names relative to the package, so each is prefixed with the package
                // name and a dot before comparing; the first match wins.
                for (int i = 0, l = classes.length; i < l; i++) {
                    if (className.equals(classPrefix + classes[i])) {
                        currentIndex = i;
                        break;
                    }
                }
            }
        }

        if (isAdEnabled()) {
            // The banner goes into the view with id contentAdLayout, so layouts of ad-enabled
            // screens need that view.
            AdManager.loadBanner(this, findViewById(R.id.contentAdLayout), AdConfig.AdPlacement.CONTENT);
        }
        // Called whether or not ads are enabled on this screen.
        AdManager.onActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(R.menu.dashboard_options_menu, menu);
        }
        int showAlways = MenuItem.SHOW_AS_ACTION_ALWAYS;
        MenuItem menuItem;
        // The share item is added in code after the inflated menu, always shown in the action bar
        // with its icon.
        menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
        if (menuItem != null) {
            menuItem.setShowAsAction(showAlways);
            menuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }

    private ImageView imageView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.share) {
            startActivity(ShareIntentFactory.createShareIntent(this));
            return true;
        }
        // MenuActionHandler gets first chance; the superclass handles the item only when that
        // returns false.
        return MenuActionHandler.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }
}
