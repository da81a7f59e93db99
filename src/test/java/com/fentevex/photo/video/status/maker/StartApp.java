/*
 * Runs the app from the command line. start() serves stubs/backend on the base URL's host and
 * port, and run() launches the app and replays each entry of -Dcalls through invoke. invoke picks
 * the @ReactMethod by name and by its count of non-callback parameters, and turns each text
 * argument into its parameter type with value. After each call, settle lets work finish, and any
 * activity the call started is built and becomes the one shown. The other tests use launch and
 * react as their shared way in.
 */
package com.fentevex.photo.video.status.maker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.pribelio.videomaker.photowithmusic.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.ContentServer;
import fi.iki.elonen.NanoHTTPD;

/**
 * The README's start command: starts MainApplication and MainActivity under Robolectric, then does
 * the JavaScript's part and no more. It calls the MyNativeModule methods given in -Dcalls, as
 * "name(arg, ...); name(...)" with the arguments that are not callbacks, prints each callback's values, each event sent to JavaScript and the
 * activity then on screen, and saves a picture of that screen under target/screens/. The backend's
 * stand-in (stubs/backend) runs meanwhile on the host and port of the app's base URL.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** Starts MainActivity as the system would, with OnClearFromRecentService bound to it. */
    public static MainActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand and its binder registered, because Robolectric answers
        // bindService only with a binder set beforehand. This must happen before MainActivity is
        // built.
        OnClearFromRecentService service = Robolectric.buildService(OnClearFromRecentService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OnClearFromRecentService.class), service.onBind(null));
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The running app's React context, which holds its native modules and the events it emitted. */
    public static ReactContext react() {
        // getCurrentReactContext is null until the instance manager has created its context, so
        // launch must run first.
        return ((ReactApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @Test
    public void start() throws Exception {
        URI base = URI.create(MyApplication.getInstance().getBaseUrl());
        ContentServer backend = new ContentServer(base.getHost(), base.getPort(), new File("stubs/backend"));
        // The server must be listening before run() so the app's start-up requests reach it. The
        // finally stops it even when a call throws.
        backend.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        try {
            run();
        } finally {
            backend.stop();
        }
    }

    private static void run() throws Exception {
        Activity shown = launch();
        ReactContext react = react();
        MyNativeModule module = react.getNativeModule(MyNativeModule.class);
        // An unset property gives one blank entry and so no calls. For example,
        // -Dcalls="getBaseUrl(); editPhoto(\"/a.jpg\")" runs two calls.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isBlank()) continue;
            System.out.println("> " + call.trim());
            invoke(module, call.trim());
            settle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // One started intent is taken per call. An intent without a component is skipped, and
            // the activity shown before stays shown.
            if (next != null && next.getComponent() != null) {
                shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup().get();
                settle();
            }
        }
        for (Map.Entry<String, Object> event : react.getEmittedEvents()) {
            System.out.println("event " + event.getKey() + ": " + event.getValue());
        }
        System.out.println("on screen: " + shown.getClass().getName());
        System.out.println("picture: " + screenshot(shown));
    }

    private static void invoke(Object module, String call) throws Exception {
        // A call without parentheses is just a method name with no arguments.
        String name = call.contains("(") ? call.substring(0, call.indexOf('(')).trim() : call;
        List<String> args = call.contains("(")
                ? split(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')'))) : List.of();
        for (Method method : module.getClass().getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || !method.isAnnotationPresent(ReactMethod.class)) continue;
            // Methods are matched on the count of non-callback parameters. If two match, the first
            // in getMethods order wins, an order Java leaves unspecified.
            if (Arrays.stream(types).filter(type -> type != Callback.class).count() != args.size()) continue;
            Object[] values = new Object[types.length];
            // arg advances only on non-callback parameters. For (String, Callback) with args
            // ["/a.jpg"], the values become ["/a.jpg", a printing callback].
            for (int i = 0, arg = 0; i < types.length; i++) {
                values[i] = types[i] == Callback.class ? callback(name) : value(types[i], args.get(arg++));
            }
            method.invoke(module, values);
            return;
        }
        throw new IllegalArgumentException("no @ReactMethod " + name + " with " + args.size() + " arguments");
    }

    private static Callback callback(String method) {
        return values -> System.out.println("callback " + method + ": " + Arrays.deepToString(values));
    }

    private static Object value(Class<?> type, String arg) {
        // A number that does not parse throws out of the run. parseBoolean gives false for
        // anything but "true", in any case.
        if (type == int.class || type == Integer.class) return Integer.parseInt(arg);
        if (type == double.class || type == Double.class) return Double.parseDouble(arg);
        if (type == boolean.class || type == Boolean.class) return Boolean.parseBoolean(arg);
        // Other types get the text: the word null becomes null, and one leading and one trailing
        // double quote are cut, so "a,b" in quotes becomes a,b.
        return arg.equals("null") ? null : arg.replaceAll("^\"|\"$", "");
    }

    /** Splits arguments at commas outside double quotes. */
    private static List<String> split(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        boolean quoted = false;
        for (char c : text.toCharArray()) {
            // The quote still goes into part; value strips it later.
            if (c == '"') quoted = !quoted;
            if (c == ',' && !quoted) {
                out.add(part.toString().trim());
                part.setLength(0);
            } else {
                part.append(c);
            }
        }
        // Empty text gives an empty list, while "a," gives ["a", ""] because a comma was seen.
        if (part.length() > 0 || !out.isEmpty()) out.add(part.toString().trim());
        return out;
    }

    /** Lets the main looper and the app's background threads finish what a call started. */
    private static void settle() throws InterruptedException {
        // Twenty rounds of idling the main looper and sleeping 100 ms give background threads
        // about two seconds in all.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    private static File screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from throwing on a window that has no size yet.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Files are named by the activity's simple name, so a later picture of the same class
        // overwrites the earlier one.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
