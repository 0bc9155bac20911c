// Stand-in for the io.fotoapparat camera library: the surface the preview is shown on.
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CameraView extends SurfaceView {
    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
