package com.onesignal;

import android.content.Context;

/**
 * Stand-in for the push SDK under its obfuscated names. There is no push service here: the host
 * delivers an opened notification with a(launchUrl); the handler set at init reads result.a.a.f.
 */
public final class m0 {
    public enum w {
        None, InAppAlert, Notification
    }

    public interface t {
        void a(r result);
    }

    public static final class r {
        public q a;
    }

    public static final class q {
        public p a;
    }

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

    public static final class l {
        private t handler;

        /**
         * Ignored; the real setting picks how notifications show in focus.
         */
        public l a(w display) {
            return this;
        }

        /**
         * Ignored; really it unsubscribes when notifications are off.
         */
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
