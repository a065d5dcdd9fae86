/*
 * Runs a caller-supplied action around an interstitial ad at the moment the subclass's getState()
 * timing selects: before the ad shows, after it shows, when the show finishes, or when either a
 * load or a show finishes. show stores the action, and runPendingAction runs it at most once
 * because it clears the slot after running. Every path that runs the action also reports to
 * AdManager.onInterstitialFinished. Subclasses supply the loading and showing. Static fields also
 * hold audio state that a broadcast receiver captures on pause.
 */
package com.mivorio.dev623845.app1072955;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {

    private Runnable pendingAction;

    boolean active = true;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    public final boolean show(Runnable action) {

        pendingAction = action;

        if (getState() == InterstitialTiming.BEFORE_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        boolean result = tryShow();

        // A failed show runs the action immediately, whatever the timing; with BEFORE_SHOW the
        // action has already run and the slot is empty.
        if (!result || getState() == InterstitialTiming.AFTER_SHOW) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        return result;
    }

    protected abstract boolean isLoaded();

    protected abstract boolean isReady();

    protected abstract int getState();

    protected abstract boolean showAd(Activity activity);

    protected abstract boolean tryShow();

    protected abstract void load();

    protected void onClosed() {
        // do nothing
    }

    protected final void onLoadFinished() {
        if (getState() == InterstitialTiming.ON_ANY_FINISHED) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected final void onShowFinished() {
        if (getState() == InterstitialTiming.ON_SHOW_FINISHED || getState() == InterstitialTiming.ON_ANY_FINISHED) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /* audio state saved while paused */
    static AudioItem savedAudio = null;
    static boolean saveAudioOnPause = false;
    static Context appContext;
    static android.support.v4.content.LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioReceiver;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {

                String action = intent.getAction();
                if (("").equals(action)) {
                    String state = intent.getStringExtra("");
                    switch (PlaybackStates.State.valueOf(state)) {

                        case Paused:
                            // A pause is captured only once each time saveAudioOnPause is set,
                            // because clearing the flag keeps later pauses from replacing the
                            // saved item.
                            if (saveAudioOnPause) {
                                savedAudio = intent.getParcelableExtra("");
                                saveAudioOnPause = false;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        }

    }
}
