// Stand-in for the io.fotoapparat camera library: a sink for its log lines.
package io.fotoapparat.log;

public interface Logger {
    void log(String message);
}
