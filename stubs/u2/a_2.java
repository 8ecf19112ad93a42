// Stand-in for the ad SDK's ad error: c() gives its message.
package u2;

public class a_2 {

    private final String message;

    public a_2(String message) {
        this.message = message;
    }

    public String c() {
        return message;
    }
}
