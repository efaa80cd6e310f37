/*
 * Shared helpers for the Robolectric tests. They empty the FileProvider root cache and register
 * fake handlers for intent actions. They also run store calls on a worker thread and block for the
 * result, and pump the main looper until a screen's asynchronous work reports done.
 */
package com.telvovex.projectLogbook.OutterLayer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Room refuses the main thread: tests reach the store from a worker, as the app's tasks do. */
public final class AppTasks {
    private AppTasks() {
    }

    /**
     * FileProvider keeps the roots it resolved in a static cache, while each Robolectric test gets
     * new storage folders: the cache is emptied so a test's pictures resolve in its own folders.
     */
    public static void forgetFileProviderRoots() throws ReflectiveOperationException {
        // The private static field is reached by reflection, so if it is renamed getDeclaredField
        // throws NoSuchFieldException and every test that calls this fails before it starts.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** Lets the package manager resolve the action, as a phone with a camera or a mail app does. */
    public static void canHandle(String action) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        Intent intent = new Intent(action);
        if (action.equals(Intent.ACTION_SEND)) intent.setType("*/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    public static <T> T inBackground(Callable<T> work) throws Exception {
        // Each call makes a new single-thread executor and blocks on get. An exception thrown by
        // the work comes back wrapped in an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Lets the app's AsyncTasks run and their results reach the main thread. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idle, check and a 10 ms sleep, about five seconds of sleeping before
        // the test fails. The check always follows an idle, so even a condition that is already
        // true gets one looper pass first.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("the screen did not finish its background work");
    }

    /** Waits for the work a screen starts, then lets any further reload it triggers finish too. */
    public static void waitAndSettle(BooleanSupplier done) throws InterruptedException {
        waitUntil(done);
        // After the condition holds, thirty more idle-and-sleep rounds (about 300 ms) let a reload
        // started by the first result post its own result.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
