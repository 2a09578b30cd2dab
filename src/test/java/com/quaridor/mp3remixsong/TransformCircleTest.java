package com.quaridor.mp3remixsong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TransformCircleTest {

    @Test
    public void artworkIsCutToTheCentredCircle() {
        // An 80x40 source should give a 40x40 circle cut from x 20 to 59.
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        Bitmap circle = new TransformCircle().transform(source);

        assertEquals(40, circle.getWidth());
        assertEquals(40, circle.getHeight());
        // The corners lie outside the radius-20 circle, while the centre lies inside it.
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
        assertEquals(Color.TRANSPARENT, circle.getPixel(39, 39));
        assertEquals(Color.RED, circle.getPixel(20, 20));
        // A cropped copy was made, so the source must have been recycled.
        assertTrue(source.isRecycled());
    }
}
