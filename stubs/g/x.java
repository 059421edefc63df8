package g;

import okhttp3.OkHttpClient;

/** Stand-in for OkHttpClient under its obfuscated name, handing on to okhttp3. */
public class x {
    public final OkHttpClient client;

    x(b builder) {
        client = builder.builder.build();
    }

    /** Stand-in for OkHttpClient.Builder. */
    public static class b {
        public final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public x a() {
            return new x(this);
        }
    }
}
