/*
 * Clears Robolectric's captured log and makes one debug call and one error call. It then requires
 * that exactly one entry was captured, at ERROR level, carrying the error's message and the
 * identical throwable object.
 */
package jp.zalderio.abcspeech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LTest {

    @Test
    public void errorsAreLoggedAndDebugIsNot() {
        // Clearing first makes the count of one cover only the two calls below.
        ShadowLog.reset();
        L.d("debug message");
        Throwable cause = new IllegalStateException();
        L.e("error message", cause);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        assertEquals(1, logs.size());
        assertEquals(Log.ERROR, logs.get(0).type);
        assertEquals("error message", logs.get(0).msg);
        // assertSame requires the very object passed in, not an equal copy or a wrapper.
        assertSame(cause, logs.get(0).throwable);
    }
}
