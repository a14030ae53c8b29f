/*
 * A local sockslib SOCKS5 server that accepts only one username/password pair stands in for a
 * proxy. connectionTest turns the proxy on in the login settings screen, points it at that
 * server's port, starts the connection test and waits for its loading dialog to close. The test
 * reads the result from the latest toast or dialog.
 */
package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.RunningApp;
import com.renvovan.messenger.util.Config;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sockslib.common.methods.UsernamePasswordMethod;
import sockslib.server.SocksProxyServer;
import sockslib.server.SocksServerBuilder;
import sockslib.server.UsernamePasswordAuthenticator;
import sockslib.server.manager.MemoryBasedUserManager;

// The login form's setting button opens the server settings; with the proxy switched on, SOCKS5
// picked and the proxy's address typed, the connection test (3005 to the DS) goes through sockslib's
// SOCKS5 server with the build's proxy ID/password (a release build shows no fields for them).
public class LoginSettingProxyTest extends RunningApp {
    private SocksProxyServer proxy;
    /**
     * Chosen in startProxy and typed into the settings form by connectionTest.
     */
    private int port;

    @Before
    public void startProxy() throws Exception {
        // Port 0 asks the system for a free port; the socket closes so the proxy can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // The single in-memory user must match the proxy ID and password the test puts in Config.
        UsernamePasswordAuthenticator users = new UsernamePasswordAuthenticator(new MemoryBasedUserManager());
        users.addUser("proxyuser", "proxypw");
        // The username/password method is the only one set, so the proxy is bound to loopback and
        // demands credentials.
        proxy = SocksServerBuilder.newSocks5ServerBuilder().setBindAddr(InetAddress.getByName("127.0.0.1"))
                .setBindPort(port).setSocksMethods(new UsernamePasswordMethod(users)).build();
        proxy.start();
    }

    @After
    public void stopProxy() {
        // Stopping after each test frees the port for the next one.
        proxy.shutdown();
    }

    @Test
    public void connectionTestPassesWithTheRightPasswordAndFailsWithAWrongOne() throws Exception {
        Config.sharedInstance().proxyID = "proxyuser";
        Config.sharedInstance().proxyPassword = "proxypw";
        launch();
        until("login form", 10, () -> shown(R.id.loginSetting));
        connectionTest();
        assertEquals(app.getString(R.string.sen030), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Only the password changes on the same shared Config, and the test expects the proxy to
        // refuse this second attempt.
        Config.sharedInstance().proxyPassword = "wrong";
        connectionTest();
        // The reset above makes null mean that no toast came from this attempt; failure shows
        // sen029 in a dialog instead.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.sen029), ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }

    private void connectionTest() throws Exception {
        activity.findViewById(R.id.loginSetting).performClick();
        // The settings activity is built from the intent the login form's button started.
        LoginSettingActivty settings = Robolectric.buildActivity(LoginSettingActivty.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((CompoundButton) settings.findViewById(R.id.switchProxyUse)).setChecked(true);
        ((Spinner) settings.findViewById(R.id.spinnerProxyKind)).setSelection(2); // SOCKS5
        ((TextView) settings.findViewById(R.id.editProxyUrl)).setText("127.0.0.1");
        ((TextView) settings.findViewById(R.id.editProxyPort)).setText(String.valueOf(port));
        settings.findViewById(R.id.btnConnection).performClick();
        // The dialog taken right after the click is the loading one; the wait ends when it hides,
        // or fails after 10 s.
        Dialog loading = ShadowDialog.getLatestDialog();
        until("connection test", 10, () -> !loading.isShowing());
    }
}
