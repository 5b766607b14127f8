/*
 * Replays a script of game messages through MainActivity and its bridge. It writes the game's
 * replies and any screens opened for results to standard output.
 */
package com.cynovex.hall.huawei;

import static org.robolectric.Shadows.shadowOf;

import com.cynovex.hall.sdk.SdkFacade;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Starts the app under Robolectric, its host here, and plays the game's side: it prints every
 * message the game gets, one JSON a line, sends each line of the file named by -Dmessages to
 * SdkFacade.sendToSdk, and prints the request code and intent of each screen that the app starts
 * for a result, giving no result back. Not a test; run it with
 * mvn -B -q test -Dtest=GameRunner -Dmessages=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class GameRunner {
    @Test
    public void run() throws Exception {
        // The listener is set before the activity is built, so replies to the onCreate and
        // onResume messages are printed too.
        SdkFacade.setGameListener(System.out::println);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class)
                .create().start().resume().get();
        ShadowActivity shadow = shadowOf(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("messages")))) {
            // Blank lines are skipped, since sendToSdk would throw on them.
            if (line.isBlank()) {
                continue;
            }
            SdkFacade.sendToSdk(line);
            ShadowActivity.IntentForResult started;
            // Drains every screen that this message started; no result is ever delivered, so a
            // login or pay that waits for one stays pending.
            while ((started = shadow.getNextStartedActivityForResult()) != null) {
                System.out.println("started for result " + started.requestCode + ": "
                        + started.intent.toUri(0));
            }
        }
    }
}
