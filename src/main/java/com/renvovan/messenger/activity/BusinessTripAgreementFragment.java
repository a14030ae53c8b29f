/*
 * Presents a three-part agreement text with close, cancel and agree actions. Close and cancel post
 * DISMISS_FRAGMENT to MainActivity through the default EventBus. Agree first stores the acceptance
 * flag in shared preferences, then starts BusinessTripMapsFragment, then posts the same dismiss
 * event.
 */
package com.renvovan.messenger.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.util.CmmAndUtil;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class BusinessTripAgreementFragment extends Fragment {

    private static final String TAG = "BusinessTripAgreementFragment";

    private TextView content_1_1, content_2_2, content_3_3;
    private LinearLayout cancelLayout, agreeLayout;

    public BusinessTripAgreementFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CmmAndUtil.checkRestartFirstFragment(getActivity());
        View rootView = inflater.inflate(R.layout.fragment_business_trip_agreement, container, false);
        // An empty click listener takes the root's taps, so they do not reach views beneath this
        // fragment.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        final MaterialIconView btnClose = (MaterialIconView) rootView.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.Event e = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
                EventBus.getDefault().post(e);
            }
        });
        content_1_1 = (TextView) rootView.findViewById(R.id.content_1_1);
        content_2_2 = (TextView) rootView.findViewById(R.id.content_2_2);
        content_3_3 = (TextView) rootView.findViewById(R.id.content_3_3);
        // Lets each content block scroll inside its own bounds.
        content_1_1.setMovementMethod(new ScrollingMovementMethod());
        content_2_2.setMovementMethod(new ScrollingMovementMethod());
        content_3_3.setMovementMethod(new ScrollingMovementMethod());
        cancelLayout = (LinearLayout) rootView.findViewById(R.id.agreement_cancel_layout);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel reuses the close button's handler.
                btnClose.performClick();
            }
        });
        agreeLayout = (LinearLayout) rootView.findViewById(R.id.agreement_agree_layout);
        agreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the preferences file "UCA" with mode 0, which is MODE_PRIVATE. commit
                // writes synchronously, so the flag is stored before the next screen starts.
                SharedPreferences.Editor preferencesEditor = getActivity().getSharedPreferences("UCA", 0).edit();
                preferencesEditor.putBoolean("BUSINESS_TRIP_IS_AGREE", true);
                preferencesEditor.commit();

                // Launched with an explicit intent through startActivity, after which this screen
                // asks to be dismissed.
                Intent goToMaps = new Intent(getActivity(), BusinessTripMapsFragment.class);
                startActivity(goToMaps);

                MainActivity.Event e = new MainActivity.Event(MainActivity.DISMISS_FRAGMENT);
                EventBus.getDefault().post(e);
            }
        });
        return rootView;
    }
}
