package helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class LayoutCapture {

    /**
     * Draws the view, at its laid-out size, into a new bitmap of the given config.
     */
    public static Bitmap capture(View view, Bitmap.Config config) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
