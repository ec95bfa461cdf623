package ru.telledex.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.IOException;

/**
 * The program's start in its host (README: "Start"): the replacement server, then App from the
 * manifest and its launcher activity, followed as far as the app goes by itself; the screen on show
 * is written to target/host/start.png and its texts to target/host/start.txt.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws IOException {
        // launch settles first, so the snapshot shows the screen the app reached on its own.
        Host.launch().snapshot("start");
    }
}
