// Stand-in for the ad SDK's initialisation listener.
package z2;

public interface c_2 {

    void a(b_2 initializationStatus);
}
