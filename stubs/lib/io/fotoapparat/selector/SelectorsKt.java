// Stand-in for the io.fotoapparat camera library: a selector picks one of the options a camera
// offers, or null.
package io.fotoapparat.selector;

import java.util.function.Function;

public final class SelectorsKt {
    private SelectorsKt() {
    }

    @SafeVarargs
    public static <T> Function<Iterable<T>, T> firstAvailable(Function<Iterable<T>, T>... selectors) {
        return options -> {
            for (Function<Iterable<T>, T> selector : selectors) {
                T chosen = selector.apply(options);
                if (chosen != null) {
                    return chosen;
                }
            }
            return null;
        };
    }

    static <T> Function<Iterable<T>, T> single(T wanted) {
        return options -> {
            for (T option : options) {
                if (option.equals(wanted)) {
                    return option;
                }
            }
            return null;
        };
    }
}
