package com.renvovan.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.Signature;
import android.os.Looper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renvovan.messenger.R;
import com.renvovan.messenger.util.Config;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;
import sockslib.common.methods.UsernamePasswordMethod;
import sockslib.server.SocksProxyServer;
import sockslib.server.SocksServerBuilder;
import sockslib.server.UsernamePasswordAuthenticator;
import sockslib.server.manager.MemoryBasedUserManager;

// The settings screen's connection test (3005 to the DS) through a SOCKS5 proxy with username/password
// (proxy kind 3, UCSocket over sockslib), against sockslib's own server and the server replacement.
@RunWith(RobolectricTestRunner.class)
public class LoginSettingProxyTest {
    @Rule public TemporaryFolder state = new TemporaryFolder();
    private Server server;
    private SocksProxyServer proxy;

    @Before
    public void start() throws Exception {
        // an installed app is signed (here not with the debug key, so the saved proxy ID/password are used)
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[] {new Signature("00")};
        server = Server.start(Paths.get("stubs/server/data"), state.getRoot().toPath());
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        UsernamePasswordAuthenticator users = new UsernamePasswordAuthenticator(new MemoryBasedUserManager());
        users.addUser("proxyuser", "proxypw");
        proxy = SocksServerBuilder.newSocks5ServerBuilder().setBindAddr(InetAddress.getByName("127.0.0.1"))
                .setBindPort(port).setSocksMethods(new UsernamePasswordMethod(users)).build();
        proxy.start();

        Config config = Config.sharedInstance();
        config.serverUrl = "127.0.0.1";
        config.serverPort = String.valueOf(Server.DS);
        config.socketNoProxy = false;
        config.proxyKind = "3";
        config.proxyUrl = "127.0.0.1";
        config.proxyPort = String.valueOf(port);
        config.proxyID = "proxyuser";
    }

    @After
    public void stop() {
        proxy.shutdown();
        server.close();
    }

    @Test
    public void connectionTestPassesWithTheRightPasswordAndFailsWithAWrongOne() throws Exception {
        connectionTest("proxypw");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sen030), ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        connectionTest("wrong");
        assertNull(ShadowToast.getTextOfLatestToast());
        MaterialDialog shown = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sen029), shown.getContentView().getText().toString());
    }

    // Opens the screen with the saved proxy settings and presses the connection test; waits for its result.
    private static void connectionTest(String password) throws Exception {
        Config.sharedInstance().proxyPassword = password;
        LoginSettingActivty activity = Robolectric.setupActivity(LoginSettingActivty.class);
        activity.findViewById(R.id.btnConnection).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 100 && loading.isShowing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
