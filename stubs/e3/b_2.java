// Stand-in for the ad SDK's interstitial load callback: a() on failure, b() with a loaded ad.
package e3;

public abstract class b_2 {

    public void a(u2.j_2 loadAdError) {
    }

    public void b(a_2 interstitialAd) {
    }
}
