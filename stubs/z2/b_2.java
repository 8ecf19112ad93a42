// Stand-in for the ad SDK's initialisation status.
package z2;

public class b_2 {
}
