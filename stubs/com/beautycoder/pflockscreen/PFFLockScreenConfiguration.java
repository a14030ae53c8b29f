// Stand-in for com.beautycoder.pflockscreen.PFFLockScreenConfiguration: settings of a PFLockScreenFragment (mode 0 creates a PIN, any other mode checks it).
package com.beautycoder.pflockscreen;

import android.content.Context;
import android.view.View;

public class PFFLockScreenConfiguration {
    public String title = "";
    public int codeLength = 4;
    public String leftButton;
    public View.OnClickListener leftButtonListener;
    public boolean useFingerprint;
    public int mode;

    public static class Builder {
        private final PFFLockScreenConfiguration c = new PFFLockScreenConfiguration();

        public Builder(Context context) {
        }

        public Builder setTitle(String title) {
            c.title = title;
            return this;
        }

        public Builder setCodeLength(int length) {
            c.codeLength = length;
            return this;
        }

        public Builder setLeftButton(String text, View.OnClickListener listener) {
            c.leftButton = text;
            c.leftButtonListener = listener;
            return this;
        }

        public Builder setUseFingerprint(boolean use) {
            c.useFingerprint = use;
            return this;
        }

        public Builder setMode(int mode) {
            c.mode = mode;
            return this;
        }

        public PFFLockScreenConfiguration build() {
            return c;
        }
    }
}
