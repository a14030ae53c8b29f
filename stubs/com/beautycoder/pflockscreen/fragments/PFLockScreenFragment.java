// Stand-in for com.beautycoder.pflockscreen.fragments.PFLockScreenFragment: a PIN pad; mode 0 takes a new PIN twice and hands back its encoded form, other modes check the PIN against the encoded one.
package com.beautycoder.pflockscreen.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;

import java.security.MessageDigest;

public class PFLockScreenFragment extends Fragment {

    public interface OnPFLockScreenCodeCreateListener {
        void onCodeCreated(String encodedCode);
    }

    public interface OnPFLockScreenLoginListener {
        void onCodeInputSuccessful();

        void onCodeNewInputSuccessful(String encodedCode);

        void onFingerprintSuccessful();

        void onPinLoginFailed(int retryCount);

        void onPinConfirmFailed();

        void onPinConfirmInput();

        void onFingerprintLoginFailed();
    }

    private PFFLockScreenConfiguration config = new PFFLockScreenConfiguration();
    private String encodedPinCode = "";
    private OnPFLockScreenLoginListener loginListener;
    private OnPFLockScreenCodeCreateListener codeCreateListener;
    private final StringBuilder code = new StringBuilder();
    private String firstCode;
    private int retryCount = 0;
    private TextView codeView;

    public void setConfiguration(PFFLockScreenConfiguration configuration) {
        config = configuration;
    }

    public void setEncodedPinCode(String encodedPinCode) {
        this.encodedPinCode = encodedPinCode;
    }

    public void setLoginListener(OnPFLockScreenLoginListener listener) {
        loginListener = listener;
    }

    public void setCodeCreateListener(OnPFLockScreenCodeCreateListener listener) {
        codeCreateListener = listener;
    }

    /**
     * Builds the keypad in code and never reads config.useFingerprint, so no fingerprint login is
     * offered and the fingerprint callbacks are never called, unlike the library, which offers
     * fingerprint login when it is enabled and available.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);
        TextView title = new TextView(getContext());
        title.setText(config.title);
        title.setTextColor(Color.BLACK);
        title.setTextSize(18);
        root.addView(title);
        codeView = new TextView(getContext());
        codeView.setTextColor(Color.BLACK);
        codeView.setTextSize(24);
        root.addView(codeView);
        GridLayout keys = new GridLayout(getContext());
        keys.setColumnCount(3);
        String[] labels = {"1", "2", "3", "4", "5", "6", "7", "8", "9", config.leftButton, "0", "\u232B"};
        for (int i = 0; i < labels.length; i++) {
            Button b = new Button(getContext());
            b.setText(labels[i]);
            final int k = i;
            b.setOnClickListener(v -> key(k));
            if (i == 9 && labels[i] == null) b.setVisibility(View.INVISIBLE);
            keys.addView(b);
        }
        root.addView(keys);
        showCode();
        return root;
    }

    private void key(int k) {
        if (k == 9) {
            if (config.leftButtonListener != null) config.leftButtonListener.onClick(codeView);
            return;
        }
        if (k == 11) {
            if (code.length() > 0) code.setLength(code.length() - 1);
        } else if (code.length() < config.codeLength) {
            code.append(k == 10 ? "0" : String.valueOf(k + 1));
        }
        showCode();
        if (code.length() == config.codeLength) {
            String entered = code.toString();
            code.setLength(0);
            showCode();
            entered(entered);
        }
    }

    private void entered(String pin) {
        if (config.mode == 0) {
            if (firstCode == null) {
                firstCode = pin;
                if (loginListener != null) loginListener.onPinConfirmInput();
            } else if (firstCode.equals(pin)) {
                String encoded = encode(pin);
                if (codeCreateListener != null) codeCreateListener.onCodeCreated(encoded);
                if (loginListener != null) loginListener.onCodeNewInputSuccessful(encoded);
            } else {
                firstCode = null;
                if (loginListener != null) loginListener.onPinConfirmFailed();
            }
        } else if (encode(pin).equals(encodedPinCode)) {
            if (loginListener != null) loginListener.onCodeInputSuccessful();
        } else {
            retryCount++;
            if (loginListener != null) loginListener.onPinLoginFailed(retryCount);
        }
    }

    private void showCode() {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < config.codeLength; i++) s.append(i < code.length() ? '\u25CF' : '\u25CB');
        codeView.setText(s);
    }

    /**
     * Encodes the PIN as a Base64 SHA-256 digest, so the same PIN always gives the same string;
     * the library instead encrypts the PIN with an Android Keystore key.
     */
    private static String encode(String pin) {
        try {
            return Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(pin.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
