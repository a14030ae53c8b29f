package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.renvovan.messenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MainApplication does not compile yet
public class LoginLayoutTest {

    // The login form inflates with every view LoginFragment.onCreateView binds, of the type it casts to.
    // (LoginFragment does not compile yet; once it does, this can inflate through it.)
    @Test
    public void loginFormHasEveryViewLoginFragmentBinds() {
        View view = LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                android.R.style.Theme_DeviceDefault_Light)).inflate(R.layout.fragment_login, null, false);

        int[] ids = {R.id.editUserId, R.id.editPassword, R.id.layoutCSDomain, R.id.spinnerCSDomain, R.id.loginButton,
                R.id.cancelButton, R.id.loginSetting, R.id.loadingProgress, R.id.loginMessage, R.id.copyRight,
                R.id.mainLayout, R.id.autoLoginLayout, R.id.autoLoginCheckPanel, R.id.autoLoginCheckButton, R.id.scrollView};
        Class<?>[] types = {EditText.class, EditText.class, RelativeLayout.class, Spinner.class, Button.class,
                Button.class, Button.class, CircularProgressView.class, TextView.class, TextView.class,
                RelativeLayout.class, RelativeLayout.class, RelativeLayout.class, CheckBox.class, ScrollView.class};
        for (int i = 0; i < ids.length; i++) {
            assertTrue(view.getResources().getResourceEntryName(ids[i]), types[i].isInstance(view.findViewById(ids[i])));
        }
        // Before a login starts only the login button shows; it carries a word.
        Button login = view.findViewById(R.id.loginButton);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertTrue(login.getText().length() > 0);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.cancelButton).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.autoLoginLayout).getVisibility());
    }
}
