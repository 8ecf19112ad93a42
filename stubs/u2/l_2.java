// Stand-in for the ad SDK's entry point: keeps the request configuration and reports the
// initialisation as complete at once.
package u2;

import android.content.Context;

import com.google.android.gms.ads.RequestConfiguration;

public class l_2 {

    private static RequestConfiguration requestConfiguration;

    public static void a(Context context, z2.c_2 listener) {
        listener.a(new z2.b_2());
    }

    public static void b(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
