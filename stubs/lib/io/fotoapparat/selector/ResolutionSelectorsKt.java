// Stand-in for the io.fotoapparat camera library: picks a picture size.
package io.fotoapparat.selector;

import android.hardware.Camera;

import java.util.function.Function;

public final class ResolutionSelectorsKt {
    private ResolutionSelectorsKt() {
    }

    public static Function<Iterable<Camera.Size>, Camera.Size> highestResolution() {
        return sizes -> {
            Camera.Size highest = null;
            for (Camera.Size size : sizes) {
                if (highest == null || size.width * size.height > highest.width * highest.height) {
                    highest = size;
                }
            }
            return highest;
        };
    }
}
