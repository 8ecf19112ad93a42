// Stand-in for the ad SDK's interstitial ad: there is no ad network here, so a load always reports
// a failure to its callback and no ad is ever handed out.
package e3;

import android.app.Activity;
import android.content.Context;

public abstract class a_2 {

    public static void a(Context context, String adUnitId, u2.e_2 adRequest, b_2 callback) {
        callback.a(new u2.j_2("No ad to load for " + adUnitId + ": there is no ad network"));
    }

    public abstract void b(u2.i_2 fullScreenContentCallback);

    public abstract void d(Activity activity);
}
