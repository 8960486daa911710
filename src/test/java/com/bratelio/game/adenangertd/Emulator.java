package com.bratelio.game.adenangertd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs GameMidlet in MicroEmulator's headless host at 640x360. The host loads the game through its
 * own class loader, so the game's classes and fields are reached by name.
 */
final class Emulator {
    static void start() throws Exception {
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--resizableDevice", "640", "360", GameMidlet.class.getName()});
            }
        }.start();
        waitFor(() -> MIDletBridge.getMIDletAccess() != null && display() != null && display().getCurrent() != null);
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    static void tap(int x, int y) {
        display().pointerPressed(x, y);
        display().pointerReleased(x, y);
    }

    static Class<?> game(String name) throws Exception {
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader()
                .loadClass("com.bratelio.game.adenangertd." + name);
    }

    static Object canvas() throws Exception {
        return get(MIDletBridge.getCurrentMIDlet(), "mainView");
    }

    static boolean flag(String name) throws Exception {
        return ((Boolean) get(game("Flags"), name)).booleanValue();
    }

    /** A field of an object, or a static field when owner is a Class. */
    static Object get(Object owner, String name) throws Exception {
        return field(owner, name).get(owner instanceof Class ? null : owner);
    }

    static void set(Object owner, String name, Object value) throws Exception {
        field(owner, name).set(owner instanceof Class ? null : owner, value);
    }

    static Object call(Object owner, String name, Object... args) throws Exception {
        for (Method method : owner.getClass().getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                method.setAccessible(true);
                return method.invoke(owner, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }

    private static Field field(Object owner, String name) throws Exception {
        Class<?> type = owner instanceof Class ? (Class<?>) owner : owner.getClass();
        for (; type != null; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        throw new NoSuchFieldException(name);
    }
}
