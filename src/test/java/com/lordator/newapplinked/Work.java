/*
 * Waits in tests for background work: each round blocks on an empty task, which the single-thread
 * executor runs only after everything queued before it, then idles the main looper. Four rounds
 * allow chains such as a main-thread result that starts another task.
 */
package com.lordator.newapplinked;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import shared.core.common.util.BackgroundWork;

/** Waits for the app's background tasks and the main-thread work that they post. */
final class Work {
    static void settle() throws Exception {
        BackgroundWork.init();
        for (int i = 0; i < 4; i++) {
            BackgroundWork.executor.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
