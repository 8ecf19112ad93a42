// Stand-in for the ad SDK's banner listener: g() on a failed load, k() on a loaded ad.
package u2;

public abstract class b_2 {

    public void g(j_2 loadAdError) {
    }

    public void k() {
    }
}
