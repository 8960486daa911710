package com.bratelio.game.adenangertd;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.app.Headless;

/**
 * Runs GameMidlet in MicroEmulator's headless host at 640x360. The host loads the game through its
 * own class loader, so the game's classes and fields are reached by name.
 */
final class Emulator {
    static void start() throws Exception {
        // Headless.main does not return while the emulator runs, so it gets its own thread.
        new Thread() {
            public void run() {
                Headless.main(new String[] {"--resizableDevice", "640", "360", GameMidlet.class.getName()});
            }
        }.start();
        // Start is done only once the MIDlet has a displayable current.
        waitFor(() -> MIDletBridge.getMIDletAccess() != null && display() != null && display().getCurrent() != null);
    }

    /** Starts the game, answers the sound question with a soft key and leaves the cover. */
    static void toMainMenu(int softKey) throws Exception {
        start();
        // The first screen asks about sound. The left soft key turns it on, as the music tests
        // rely on.
        key(softKey);
        // State 4 is the cover, and state 5 is the main menu.
        waitFor(() -> canvas() != null && state() == 4);
        press(SELECT);
        waitFor(() -> state() == 5);
    }

    /** From the main menu, starts a new game in a mode and returns the scene once stage one shows. */
    static Object newGame(int mode) throws Exception {
        press(SELECT);
        for (int i = 0; i < mode; i++) press(DOWN);
        press(SELECT);
        waitFor(() -> get(canvas(), "scene") != null);
        Object scene = get(canvas(), "scene");
        waitFor(() -> (Integer) get(scene, "scene") == 0);
        return scene;
    }

    /** Pages through the stage's two-page intro. */
    static void closeIntro() throws Exception {
        press(SELECT);
        press(SELECT);
    }

    static int state() throws Exception {
        return ((Integer) get(canvas(), "state")).intValue();
    }

    /**
     * The key codes the emulated device sends for the arrows, fire and the two soft keys.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    /** Records the URLs the game asks the host to open and whether it ended the MIDlet. */
    static final List<String> urls = new Vector<String>();
    /**
     * It is set on the emulator's thread and polled by waitFor on the test thread, hence volatile.
     */
    static volatile boolean destroyed;

    static void recordHostRequests() {
        final MicroEmulator host = MIDletBridge.getMicroEmulator();
        // Every call is forwarded to the real host after it is recorded, so URLs still open and
        // the MIDlet still ends.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(Emulator.class.getClassLoader(),
                new Class<?>[] {MicroEmulator.class}, (proxy, method, args) -> {
                    if (method.getName().equals("platformRequest")) urls.add((String) args[0]);
                    if (method.getName().equals("notifyDestroyed")) destroyed = true;
                    return method.invoke(host, args);
                }));
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    static void key(int code) {
        display().keyPressed(code);
        display().keyReleased(code);
    }

    /** Holds the pointer down for a few frames, as a finger does, so the game loop sees the tap. */
    static void tap(int x, int y) throws InterruptedException {
        display().pointerPressed(x, y);
        Thread.sleep(200);
        display().pointerReleased(x, y);
    }

    /** A key press the game loop has seen: the queue is read once a frame. */
    static void press(int code) throws InterruptedException {
        key(code);
        Thread.sleep(150);
    }

    static Class<?> game(String name) throws Exception {
        // Game classes must come from the MIDlet's loader. The test's own classes of the same name
        // are distinct, with their own statics.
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
        // Superclasses are searched too, since a method such as setHp may be declared on a parent.
        // The first match by name and argument count wins, and argument types are not checked.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
                    method.setAccessible(true);
                    return method.invoke(owner, args);
                }
            }
        }
        throw new NoSuchMethodException(name);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 20 s, polling every 20 ms.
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
