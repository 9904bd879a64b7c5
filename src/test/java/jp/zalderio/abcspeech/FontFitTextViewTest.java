/*
 * Lays out MainActivity on a 120-pixel-wide screen and checks the letter view's text size. The
 * size must be cut below 300 to the largest whole step at which "A" still fits the view's width.
 * When the view is squeezed to 2 pixels wide, the size must stop at a floor of 10.
 */
package jp.zalderio.abcspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w120dp-mdpi")
public class FontFitTextViewTest {

    @Test
    public void letterShrinksToFitAndStopsAtTheMinimum() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView letter = activity.findViewById(R.id.letterTextView);

        float fitted = letter.getTextSize();
        assertTrue(fitted < 300);
        // Measuring at the fitted size and at one more pins the fit to within one unit: "A" fits
        // at the first and overflows at the second.
        Paint paint = new Paint();
        paint.setTextSize(fitted);
        assertTrue(paint.measureText("A") <= letter.getWidth());
        paint.setTextSize(fitted + 1);
        assertTrue(paint.measureText("A") > letter.getWidth());

        // No size fits a width of 2 pixels, so 10 must be a clamp. The check comes straight after
        // layout() with no looper idle, so the refit has to happen during layout itself.
        letter.layout(0, 0, 2, 100);
        assertEquals(10, letter.getTextSize(), 0);
    }
}
