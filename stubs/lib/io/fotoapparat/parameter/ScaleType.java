// Stand-in for the io.fotoapparat camera library: how the preview fills its view.
package io.fotoapparat.parameter;

public enum ScaleType {
    CenterCrop,
    CenterInside
}
