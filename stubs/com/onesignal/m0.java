package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the push SDK under its obfuscated names. There is no push service here: the host
 * delivers an opened notification with a(launchUrl), and the handler set at init hears it.
 */
public final class m0 {
    /** How a notification shows while the app is in front. */
    public enum w {
        None, InAppAlert, Notification
    }

    /** The opened-notification handler. */
    public interface t {
        void a(r result);
    }

    /** An opened notification's result: a is the notification. */
    public static final class r {
        public q a;
    }

    /** A notification: a is its payload. */
    public static final class q {
        public p a;
    }

    /** A notification's payload: f is its launch URL. */
    public static final class p {
        public String f;
    }

    private static t openedHandler;

    public static l n(Context context) {
        return new l();
    }

    public static void a(String launchUrl) {
        r result = new r();
        result.a = new q();
        result.a.a = new p();
        result.a.a.f = launchUrl;
        if (openedHandler != null) {
            openedHandler.a(result);
        }
    }

    /** The init builder. */
    public static final class l {
        private t handler;

        public l a(w display) {
            return this;
        }

        public l a(boolean unsubscribeWhenNotificationsDisabled) {
            return this;
        }

        public l a(t handler) {
            this.handler = handler;
            return this;
        }

        public void a() {
            openedHandler = handler;
        }
    }
}
