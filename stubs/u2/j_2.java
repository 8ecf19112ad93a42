// Stand-in for the ad SDK's load error.
package u2;

public class j_2 extends a_2 {

    public j_2(String message) {
        super(message);
    }
}
