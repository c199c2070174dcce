package com.velvonex.sdk.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.velvonex.sdk.http.VelvonexHttpHelper;
import com.velvonex.server.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests share: the server stand-in on a loopback port (velvonex.host points at it), a
 * fresh start of the app's singletons for each test, and Android's part in starting screens.
 */
public final class Sdk {
    private static final String[] PACKAGES = {"com/velvonex", "com/sdk", "com/facebook", "com/nhn", "com/naver",
            "com/google/android/gms"};

    private Sdk() {
    }

    private static StandInServer server;

    public static StandInServer startServer() throws Exception {
        reset();
        server = new StandInServer();
        System.setProperty(VelvonexHttpHelper.HOST_PROPERTY, server.start());
        return server;
    }

    /** The server stand-in stopped and started again, on another port that velvonex.host names. */
    public static StandInServer restartServer(StandInServer stopped) throws Exception {
        stopped.stop();
        server = new StandInServer();
        System.setProperty(VelvonexHttpHelper.HOST_PROPERTY, server.start());
        return server;
    }

    /**
     * Forgets what an earlier test left in the app's static state (singletons, flags, counters,
     * cached contexts), as a new process would; static tables, arrays and texts stay.
     */
    public static void reset() throws Exception {
        File classes = new File("target/classes");
        for (String pkg : PACKAGES) {
            resetUnder(classes, new File(classes, pkg));
        }
    }

    private static void resetUnder(File root, File dir) throws Exception {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                resetUnder(root, file);
            } else if (name.endsWith(".class") && !name.startsWith("R$") && !name.equals("R.class")) {
                String path = file.getPath().substring(root.getPath().length() + 1);
                Class<?> type = Class.forName(path.substring(0, path.length() - 6).replace(File.separatorChar, '.'), false,
                        Sdk.class.getClassLoader());
                for (Field field : type.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    Class<?> kind = field.getType();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !kind.isArray()
                            && kind != String.class && !java.util.Map.class.isAssignableFrom(kind)
                            && !java.util.Collection.class.isAssignableFrom(kind)) {
                        field.setAccessible(true);
                        Class<?> t = field.getType();
                        field.set(null, t == boolean.class ? false : t == int.class ? 0 : t == long.class ? 0L
                                : t.isPrimitive() ? field.get(null) : null);
                    }
                }
            }
        }
    }

    /**
     * Android starts the game activity and the game calls initSDK (in onCreate); the player allows
     * the permissions that init asks for, if not yet allowed. Gives the game once Unity has heard OnInitSdk.
     */
    public static com.sdk.hml.HMLMainActivity startGame() throws Exception {
        int since = unityCount();
        com.sdk.hml.HMLMainActivity game = Robolectric.buildActivity(com.sdk.hml.HMLMainActivity.class).setup().get();
        System.out.println("screen: " + game.getClass().getName());
        Activity permissions = startNext(game);
        if (permissions != null) {
            System.out.println("screen: " + permissions.getClass().getName());
            grantRequested(permissions);
        }
        awaitUnity("SDKGameObject.OnInitSdk", since);
        return game;
    }

    /** A guest account made on the server and held as the current account, as after a guest login. */
    public static com.velvonex.sdk.database.entity.Account guestLogin(Activity activity) throws Exception {
        final java.util.List<com.velvonex.sdk.iapi.callback.LoginResult> results = new java.util.ArrayList<>();
        VelvonexHttpHelper.guestLogin(activity, new com.velvonex.sdk.http.Model(activity), (code, result) -> results.add(result));
        await(() -> !results.isEmpty());
        return results.get(0).getAccount();
    }

    /** The player taps a view of the screen. */
    public static void click(Activity screen, int id) {
        click(screen.getWindow().getDecorView(), id);
    }

    /** The player taps a view within this part of a screen. */
    public static void click(android.view.View part, int id) {
        part.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player types into a field of the screen. */
    public static void type(Activity screen, int id, String text) {
        type(screen.getWindow().getDecorView(), id, text);
    }

    /** The player types into a field within this part of a screen. */
    public static void type(android.view.View part, int id, String text) {
        ((android.widget.TextView) part.findViewById(id)).setText(text);
    }

    /** Waits until a screen is asked to start, then starts it as startNext does. */
    public static <T extends Activity> T awaitNext(Activity from) throws Exception {
        final java.util.List<T> next = new java.util.ArrayList<>();
        await(() -> {
            T screen = startNext(from);
            if (screen != null) {
                next.add(screen);
            }
            return !next.isEmpty();
        });
        return next.get(0);
    }

    /** Android's part when a screen closes: waits for it, then hands its result to the one that started it. */
    public static void finished(Activity startedBy, Activity screen) throws Exception {
        await(screen::isFinishing);
        returnResult(startedBy, screen.getIntent(), screen);
    }

    /** The text of the last toast shown. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** A member account registered on the server with its mailed code, held as the current account. */
    public static void register(Activity activity, String email, String password) throws Exception {
        final java.util.List<Integer> codes = new java.util.ArrayList<>();
        com.velvonex.sdk.http.Model model = new com.velvonex.sdk.http.Model(activity);
        model.getUser().setEmail(email);
        model.getUser().setPassword(md5(password));
        model.getVerify().setApi_action("register");
        VelvonexHttpHelper.requestVerificationCode(activity, model, (code, result) -> codes.add(code));
        await(() -> codes.size() == 1);
        model.getVerify().setCode(server.sentCode(email));
        VelvonexHttpHelper.regist(activity, model, (code, result) -> codes.add(code));
        await(() -> codes.size() == 2);
    }

    public static String md5(String text) {
        return com.velvonex.sdk.utils.Cryptography.md5(text);
    }

    /** A page's JavaScript calling the SDK's bridge object (WebViewBase.JS_OBJECT). */
    public static String bridge(android.webkit.WebView page, String method, Object... args) throws Exception {
        Object bridge = shadowOf(page).getJavascriptInterface(com.velvonex.sdk.widget.WebViewBase.JS_OBJECT);
        for (java.lang.reflect.Method candidate : bridge.getClass().getMethods()) {
            if (candidate.getName().equals(method) && candidate.getParameterTypes().length == args.length) {
                return (String) candidate.invoke(bridge, args);
            }
        }
        throw new AssertionError(method);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until Unity has been told this, and gives it. */
    public static String awaitUnity(final String objectAndMethod, final int since) throws Exception {
        await(() -> lastUnity(objectAndMethod, since) != null);
        return lastUnity(objectAndMethod, since);
    }

    /** The newest message "object.method(...)" sent to Unity after the first `since` ones. */
    public static String lastUnity(String objectAndMethod, int since) {
        List<String> messages = UnityPlayer.getMessages();
        for (int i = messages.size() - 1; i >= since; i--) {
            if (messages.get(i).startsWith(objectAndMethod + "(")) {
                String message = messages.get(i);
                return message.substring(objectAndMethod.length() + 1, message.length() - 1);
            }
        }
        return null;
    }

    public static int unityCount() {
        return UnityPlayer.getMessages().size();
    }

    /**
     * Android's part: the next screen that was asked to start (by any activity), built and shown,
     * or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNext(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Android's part: the result a finished screen set, handed back to the activity that started it. */
    public static void returnResult(Activity to, Intent startedWith, Activity finished) {
        shadowOf(to).receiveResult(startedWith, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player taps "allow" for each permission a screen asked for, then the screen hears. */
    public static void grantRequested(Activity activity) {
        answerRequested(activity, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    /** The player allows these of the permissions a screen asked for and denies the others. */
    public static void answerRequested(Activity activity, String... allowed) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Application app = RuntimeEnvironment.getApplication();
        java.util.List<String> allow = java.util.Arrays.asList(allowed);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            if (allow.contains(request.requestedPermissions[i])) {
                shadowOf(app).grantPermissions(request.requestedPermissions[i]);
            } else {
                results[i] = android.content.pm.PackageManager.PERMISSION_DENIED;
            }
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
