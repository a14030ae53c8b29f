/*
 * Shows the splash layout and, 1.5 seconds after its view is created, posts CLOSE_SPLASH_FRAGMENT
 * so MainActivity takes it away. Destroying the view first cancels that post.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Start screen over secondLayout; after a short delay it asks MainActivity to remove it (Event 29).
 */
public class SplashFragment extends Fragment {
    private static final long SPLASH_TIME = 1500;

    /**
     * Bound to the main looper, so the close event is posted from the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable closeSplash = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MainActivity.Event(MainActivity.CLOSE_SPLASH_FRAGMENT));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        // Each new view schedules its own close, for example after a configuration change
        // re-creates it.
        handler.postDelayed(closeSplash, SPLASH_TIME);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Keeps a destroyed splash from asking to be closed a second time or after it is gone.
        handler.removeCallbacks(closeSplash);
        super.onDestroyView();
    }
}
