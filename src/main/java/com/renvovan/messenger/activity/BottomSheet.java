/*
 * Shows a caller-supplied view as an animated sheet by handing this fragment to a host activity
 * through the default EventBus. The caller sets the view with setCustomView, then calls show or
 * showFromChat. These post SHOW_BOTTOMSHEET to MainActivity or ChatViewActivity with this fragment
 * as param1, and onCreateView then slides bottomLayout in. Closing plays the slide-out first and
 * posts the matching DISMISS_BOTTOMSHEET only when it ends. A tap on the background closes the
 * sheet by the same route it was shown by.
 */
package com.renvovan.messenger.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;

import org.greenrobot.eventbus.EventBus;

public class BottomSheet extends Fragment {
    /**
     * Must be supplied before the fragment view is created, and must contain backgroundLayout and
     * bottomLayout.
     */
    private View rootView;
    /**
     * Set by showFromChat, so a background tap dismisses through ChatViewActivity rather than
     * MainActivity.
     */
    private boolean isFromChat = false;

    private RelativeLayout backgroundLayout;
    private LinearLayout bottomLayout;

    public void setCustomView(View view) {
        rootView = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a custom view the fragment returns no view and nothing is wired.
        if (rootView != null) {
            backgroundLayout = (RelativeLayout) rootView.findViewById(R.id.backgroundLayout);
            backgroundLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isFromChat) {
                        dismissFromChat();
                    }
                    else {
                        dismiss();
                    }
                }
            });

            bottomLayout = (LinearLayout) rootView.findViewById(R.id.bottomLayout);
            Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
            // The system short animation time replaces the duration set in the animation resource,
            // for both sliding in and sliding out.
            translate.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            bottomLayout.startAnimation(translate);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void show() {
        MainActivity.Event e = new MainActivity.Event(MainActivity.SHOW_BOTTOMSHEET);
        e.param1 = this;
        EventBus.getDefault().post(e);
    }

    /**
     * Plays only the slide-out and hands its end to listener. No dismiss event is posted, so the
     * caller must remove the sheet itself. onCreateView must have run first, since bottomLayout is
     * used here.
     */
    public void dismiss(final Animation.AnimationListener listener) {
        // add animation and wait
        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        translate.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        translate.setAnimationListener(listener);
        bottomLayout.startAnimation(translate);
    }

    public void dismiss() {
        // add animation and wait
        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        translate.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        // Removal is requested from the end callback, so the slide-out is seen before the sheet is
        // gone.
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss
                MainActivity.Event e = new MainActivity.Event(MainActivity.DISMISS_BOTTOMSHEET);
                e.param1 = BottomSheet.this;
                EventBus.getDefault().post(e);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomLayout.startAnimation(translate);
    }

    /**
     * Use this instead of show when the host is ChatViewActivity, since it also sets the route for
     * background taps.
     */
    public void showFromChat() {
        isFromChat = true;
        ChatViewActivity.Event e = new ChatViewActivity.Event(ChatViewActivity.SHOW_BOTTOMSHEET);
        e.param1 = this;
        EventBus.getDefault().post(e);
    }

    public void dismissFromChat() {
        // add animation and wait
        Animation translate = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        translate.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
        translate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // dismiss
                ChatViewActivity.Event e = new ChatViewActivity.Event(ChatViewActivity.DISMISS_BOTTOMSHEET);
                e.param1 = BottomSheet.this;
                EventBus.getDefault().post(e);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomLayout.startAnimation(translate);
    }
}
