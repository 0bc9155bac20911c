// Stand-in for the io.fotoapparat camera library: called with a finished result.
package io.fotoapparat.result;

public interface WhenDoneListener<T> {
    void whenDone(T result);
}
