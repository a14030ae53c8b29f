/*
 * Lets the logged-in user change the password. The typed current password must equal Config's
 * saved loginPassword, and the two new entries must be non-empty and equal. Then
 * SEND_CHANGE_PASSWORD goes to PresentationTask with the new password. Closing by the close
 * button, the home button or a successful apply is requested from MainActivity by posting
 * DISMISS_SECOND_FRAGMENT with this fragment on the EventBus.
 */
package com.renvovan.messenger.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.renvovan.messenger.R;
import com.renvovan.messenger.task.PresentationTask;
import com.renvovan.messenger.util.CmmAndUtil;
import com.renvovan.messenger.util.CmmDialog;
import com.renvovan.messenger.util.Config;

import net.steamcrafted.materialiconlib.MaterialIconView;

import org.greenrobot.eventbus.EventBus;

public class PasswordChangeFragment extends Fragment {
    public static final String TAG = "PasswordChangeFragment";

    /**
     * Current password and the new password typed twice. They are read only when Apply is pressed.
     */
    private EditText editOrgPassword;
    private EditText editNewPassword1;
    private EditText editNewPassword2;
    private ViewGroup containerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CmmAndUtil.checkRestartFirstFragment(getActivity());

        View view = inflater.inflate(R.layout.fragment_password_change, container, false);

        // An empty listener makes the root clickable, so taps do not reach views beneath the
        // fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        editOrgPassword = view.findViewById(R.id.editOrgPassword);
        editNewPassword1 = view.findViewById(R.id.editNewPassword1);
        editNewPassword2 = view.findViewById(R.id.editNewPassword2);

        MaterialIconView btnClose = view.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                event.param1 = PasswordChangeFragment.this;
                EventBus.getDefault().post(event);
            }
        });

        MaterialIconView btnHome = view.findViewById(R.id.btnHome);
        // Home both dismisses and moves to the organization tab. Without enableHomeButton the icon
        // is hidden.
        if (Config.sharedInstance().enableHomeButton) {
            btnHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MainActivity.Event event = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                    event.param1 = PasswordChangeFragment.this;
                    EventBus.getDefault().post(event);

                    ActivityManager.goToMainScreenWithOrganizationTab();
                }
            });
        }
        else {
            btnHome.setVisibility(View.GONE);
        }

        Button btnApply = view.findViewById(R.id.btnApply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure: a wrong current password
                // shows sen024, an empty new field shows sen007, and differing new entries show
                // sen024. For example, a correct current password with new entries "a1" and "a2"
                // ends at the third check.
                String orgPassword = editOrgPassword.getText().toString();
                String savedPassword = Config.sharedInstance().loginPassword;
                if (!savedPassword.equals(orgPassword)) {
                    CmmDialog.showDialog(getContext(), R.string.sen024);
                    return;
                }

                String newPassword1 = editNewPassword1.getText().toString();
                String newPassword2 = editNewPassword2.getText().toString();
                if (newPassword1.length() == 0 || newPassword2.length() == 0) {
                    CmmDialog.showDialog(getContext(), R.string.sen007);
                    return;
                }

                if (!newPassword1.equals(newPassword2)) {
                    CmmDialog.showDialog(getContext(), R.string.sen024);
                    return;
                }

                // The request is sent and the fragment closed at once, so this fragment never
                // waits for or shows the server's answer.
                PresentationTask.Event event = new PresentationTask.Event(PresentationTask.SEND_CHANGE_PASSWORD);
                event.param1 = newPassword1;
                PresentationTask.sharedInstance().sendEvent(event);

                MainActivity.Event mainEvent = new MainActivity.Event(MainActivity.DISMISS_SECOND_FRAGMENT);
                mainEvent.param1 = PasswordChangeFragment.this;
                EventBus.getDefault().post(mainEvent);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Hides the soft keyboard using the focused view's window token, so it does not stay open
        // after the form closes. With no focused view there is nothing to hide.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        super.onDestroyView();
    }
}
