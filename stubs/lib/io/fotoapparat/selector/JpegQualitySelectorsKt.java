// Stand-in for the io.fotoapparat camera library: a fixed JPEG quality, 0 to 100.
package io.fotoapparat.selector;

public final class JpegQualitySelectorsKt {
    private JpegQualitySelectorsKt() {
    }

    public static int manualJpegQuality(int quality) {
        return quality;
    }
}
