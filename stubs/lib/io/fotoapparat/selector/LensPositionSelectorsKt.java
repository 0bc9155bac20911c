// Stand-in for the io.fotoapparat camera library: picks a lens by android.hardware.Camera facing.
package io.fotoapparat.selector;

import android.hardware.Camera;

import java.util.function.Function;

public final class LensPositionSelectorsKt {
    private LensPositionSelectorsKt() {
    }

    public static Function<Iterable<Integer>, Integer> front() {
        return SelectorsKt.single(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }
}
