// Stand-in for the io.fotoapparat camera library: picks a focus mode the camera supports.
package io.fotoapparat.selector;

import android.hardware.Camera;

import java.util.function.Function;

public final class FocusModeSelectorsKt {
    private FocusModeSelectorsKt() {
    }

    public static Function<Iterable<String>, String> autoFocus() {
        return SelectorsKt.single(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static Function<Iterable<String>, String> fixed() {
        return SelectorsKt.single(Camera.Parameters.FOCUS_MODE_FIXED);
    }
}
