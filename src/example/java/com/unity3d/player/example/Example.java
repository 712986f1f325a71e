package com.unity3d.player.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.unity3d.player.MainActivity;
import com.unity3d.player.MultiPlatformManager;
import com.unity3d.player.TestHelper;
import com.zenratra.server.GameServer;
import com.zenratra.storage.YFStorageAgent;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays Unity's part under Robolectric: starts the stand-in game server, starts the game's
 * activity, then reads lines from standard input and makes the calls Unity's C# makes. After each
 * line it prints what the game received, the activities started, dialogs and toasts shown, and the
 * stand-in SDKs' log lines.
 * <ul>
 * <li>{@code method args…}: a method of MultiPlatformManager.getInstance();
 * {@code some.pkg.Class.method args…}: a static method; {@code @ret.method args…}: a method of the
 * last value returned. The return value is printed.</li>
 * <li>Arguments by parameter type: text ("quoted" for spaces), numbers, true/false, an enum
 * constant's name, a,b,c for arrays, @activity, @context, @new (an empty Intent, Bundle…),
 * @ret (the last value returned), @argN (argument N of the last callback), null. An interface
 * parameter gets a proxy that prints each call made on it.</li>
 * <li>{@code result CODE key=value…}: answers the activity last started for a result.</li>
 * <li>{@code dialog yes|no}: presses a button of the dialog on screen.</li>
 * <li>{@code set pkg.Class.field[.field…] value}: sets a public field, e.g. a setting the host
 * gives; {@code wait SECONDS}: lets background timers run.</li>
 * <li>{@code restart}: the app's process starts again (the activity is destroyed, the SDKs start
 * from their saved state and a new activity is made).</li>
 * </ul>
 */
public class Example {

    public static void main(String[] args) {
        for (Failure failure : JUnitCore.runClasses(Session.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(0);
    }

    /**
     * The log tags of the stand-ins in stubs/, whose lines show what reached the outside SDKs.
     */
    private static final List<String> STAND_IN_TAGS = Arrays.asList("YFDataAgent", "YFDeepLinkAgent", "SDKAgent",
            "Adjust", "FirebaseAnalytics", "AIHelpSupport", "AppLovinSdk", "GoogleBillingUtil");

    /**
     * The packages of the project's own classes and of the stand-ins the example may call.
     */
    private static final List<String> GAME_PACKAGES = Arrays.asList("com.unity3d.player.", "com.zenratra.",
            "com.applovin.", "com.adjust.", "com.google.android.gms.", "com.google.firebase.",
            "com.facebook.", "com.tencent.", "com.yifants.", "net.aihelp.");

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private ActivityController<MainActivity> controller;
        private Intent forResult;
        private AlertDialog shownDialog;
        private int shownToasts;
        private Object lastReturn;
        private Object[] lastCallbackArgs = new Object[0];
        private int shownLogs;
        private boolean finishShown;

        @Test
        public void run() throws Exception {
            System.out.println("game server: " + GameServer.start());
            startActivity();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    handle(tokens(line));
                } catch (InvocationTargetException e) {
                    System.out.println("threw " + e.getCause());
                } catch (Exception e) {
                    System.out.println("error: " + e);
                }
                TestHelper.settle();
                report();
            }
        }

        private void startActivity() throws Exception {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            finishShown = false;
            TestHelper.settle();
            report();
        }

        private void handle(List<String> tokens) throws Exception {
            String head = tokens.get(0);
            List<String> rest = tokens.subList(1, tokens.size());
            switch (head) {
                case "result":
                    answer(Integer.parseInt(rest.get(0)), rest.subList(1, rest.size()));
                    return;
                case "dialog":
                    press(rest.get(0));
                    return;
                case "set":
                    setField(rest.get(0), rest.get(1));
                    return;
                case "wait":
                    Thread.sleep(Long.parseLong(rest.get(0)) * 1000);
                    return;
                case "restart":
                    controller.pause().stop().destroy();
                    TestHelper.settle();
                    MultiPlatformManager.Instance = null;
                    YFStorageAgent.onApplicationCreated(RuntimeEnvironment.getApplication());
                    startActivity();
                    return;
                default:
                    int dot = head.lastIndexOf('.');
                    if (head.startsWith("@ret.")) {
                        call(lastReturn.getClass(), lastReturn, head.substring(5), rest);
                    } else if (dot < 0) {
                        call(MultiPlatformManager.class, MultiPlatformManager.getInstance(), head, rest);
                    } else {
                        call(Class.forName(head.substring(0, dot)), null, head.substring(dot + 1), rest);
                    }
            }
        }

        /**
         * Sets a public field reached from a class's static field, e.g. pkg.Class.field.subField.
         */
        private void setField(String path, String value) throws Exception {
            String[] parts = path.split("\\.");
            int i = parts.length - 1;
            Class<?> type = null;
            while (type == null) {
                try {
                    type = Class.forName(String.join(".", Arrays.copyOfRange(parts, 0, i--)));
                } catch (ClassNotFoundException e) {
                    if (i == 0) {
                        throw e;
                    }
                }
            }
            Object target = null;
            for (i++; i < parts.length - 1; i++) {
                refuseOutsideGame(type);
                target = type.getField(parts[i]).get(target);
                type = target.getClass();
            }
            refuseOutsideGame(type);
            Field field = type.getField(parts[parts.length - 1]);
            field.set(target, parse(value, field.getType()));
        }

        /**
         * The billing stand-in answers unpaid: only a test's own call may make a purchase go
         * through, so the example reaches none of its members.
         */
        private static void refuseBilling(Class<?> type) {
            if (type.getName().startsWith("com.yifants.sdk.purchase.") || type.getName().startsWith("com.android.billingclient.")) {
                throw new IllegalArgumentException("the billing stand-in is not the game's to call");
            }
        }

        /**
         * Calls and fields reach only the project's own classes and the stand-ins that are not
         * billing: the JDK's and the libraries' classes (reflection among them) would lead past
         * {@link #refuseBilling}.
         */
        private static void refuseOutsideGame(Class<?> type) {
            refuseBilling(type);
            if (GAME_PACKAGES.stream().noneMatch(type.getName()::startsWith)) {
                throw new IllegalArgumentException(type.getName() + " is not the game's to call");
            }
        }

        private void call(Class<?> type, Object target, String name, List<String> args) throws Exception {
            refuseOutsideGame(type);
            Exception failure = new NoSuchMethodException(type.getName() + "." + name + " with " + args.size() + " arguments");
            for (Method method : type.getMethods()) {
                if (!method.getName().equals(name) || method.getParameterCount() != args.size()
                        || (target == null) != Modifier.isStatic(method.getModifiers())) {
                    continue;
                }
                Object[] values;
                try {
                    values = new Object[args.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = parse(args.get(i), method.getParameterTypes()[i]);
                    }
                } catch (Exception e) {
                    failure = e;
                    continue;
                }
                Object result = method.invoke(target, values);
                if (method.getReturnType() != void.class) {
                    lastReturn = result;
                    System.out.println("= " + result);
                }
                return;
            }
            throw failure;
        }

        private Object parse(String text, Class<?> type) throws Exception {
            Activity activity = controller.get();
            if (text.equals("null")) {
                return null;
            } else if (text.equals("@activity")) {
                return activity;
            } else if (text.equals("@context")) {
                return activity.getApplicationContext();
            } else if (text.equals("@ret")) {
                return lastReturn;
            } else if (text.startsWith("@arg")) {
                return lastCallbackArgs[Integer.parseInt(text.substring(4))];
            } else if (text.equals("@new")) {
                refuseBilling(type);
                return type.getConstructor().newInstance();
            } else if (type == String.class || type == Object.class) {
                return text;
            } else if (type == int.class) {
                return Integer.parseInt(text);
            } else if (type == long.class) {
                return Long.parseLong(text);
            } else if (type == double.class) {
                return Double.parseDouble(text);
            } else if (type == float.class) {
                return Float.parseFloat(text);
            } else if (type == boolean.class) {
                if (!text.equals("true") && !text.equals("false")) {
                    throw new IllegalArgumentException("not a boolean: " + text);
                }
                return Boolean.parseBoolean(text);
            } else if (type.isEnum()) {
                for (Object constant : type.getEnumConstants()) {
                    if (((Enum<?>) constant).name().equals(text)) {
                        return constant;
                    }
                }
                throw new IllegalArgumentException(text + " is not a " + type.getSimpleName());
            } else if (type.isArray()) {
                String[] parts = text.isEmpty() ? new String[0] : text.split(",");
                Object array = Array.newInstance(type.getComponentType(), parts.length);
                for (int i = 0; i < parts.length; i++) {
                    Array.set(array, i, parse(parts[i], type.getComponentType()));
                }
                return array;
            } else if (type.isInterface()) {
                return printingProxy(type);
            }
            throw new IllegalArgumentException("cannot read " + text + " as " + type.getSimpleName());
        }

        /**
         * What AndroidJavaProxy does for Unity: each call on the interface reaches the game, here
         * printed.
         */
        private Object printingProxy(final Class<?> type) {
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0]
                            : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getSimpleName();
                }
                lastCallbackArgs = args == null ? new Object[0] : args;
                System.out.println("callback " + type.getSimpleName() + "." + method.getName()
                        + Arrays.deepToString(lastCallbackArgs));
                return null;
            });
        }

        private void answer(int resultCode, List<String> extras) {
            if (forResult == null) {
                throw new IllegalStateException("no activity was started for a result");
            }
            Intent data = new Intent();
            for (String extra : extras) {
                int eq = extra.indexOf('=');
                data.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
            shadowOf(controller.get()).receiveResult(forResult, resultCode, data);
            forResult = null;
        }

        private void press(String button) {
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog == null || !dialog.isShowing()) {
                throw new IllegalStateException("no dialog on screen");
            }
            dialog.getButton(button.equals("yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        }

        /**
         * Prints what the app showed or started since the last line.
         */
        private void report() {
            ShadowActivity.IntentForResult started;
            List<ShadowActivity.IntentForResult> all = new ArrayList<>();
            while ((started = shadowOf(controller.get()).getNextStartedActivityForResult()) != null) {
                all.add(0, started);
            }
            for (ShadowActivity.IntentForResult intentForResult : all) {
                Intent intent = intentForResult.intent;
                System.out.println("activity started" + (intentForResult.requestCode >= 0 ? " for result " + intentForResult.requestCode : "")
                        + ": " + intent + (intent.getExtras() != null ? " extras " + intent.getExtras() : ""));
                if (intentForResult.requestCode >= 0) {
                    forResult = intent;
                }
            }
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != shownDialog && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("dialog shown: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
            }
            if (controller.get().isFinishing() && !finishShown) {
                finishShown = true;
                System.out.println("activity finishing: " + controller.get());
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; shownLogs < logs.size(); shownLogs++) {
                ShadowLog.LogItem item = logs.get(shownLogs);
                if (STAND_IN_TAGS.contains(item.tag)) {
                    System.out.println("[" + item.tag + "] " + item.msg);
                }
            }
            if (ShadowToast.shownToastCount() > shownToasts) {
                shownToasts = ShadowToast.shownToastCount();
                System.out.println("toast shown: " + ShadowToast.getTextOfLatestToast());
            }
        }

        private static List<String> tokens(String line) {
            List<String> tokens = new ArrayList<>();
            StringBuilder token = new StringBuilder();
            boolean quoted = false;
            boolean any = false;
            for (char c : line.toCharArray()) {
                if (c == '"') {
                    quoted = !quoted;
                    any = true;
                } else if (Character.isWhitespace(c) && !quoted) {
                    if (any) {
                        tokens.add(token.toString());
                    }
                    token.setLength(0);
                    any = false;
                } else {
                    token.append(c);
                    any = true;
                }
            }
            if (any) {
                tokens.add(token.toString());
            }
            return tokens;
        }
    }
}
