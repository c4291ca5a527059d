/*
 * Starts one headless application per JVM and installs a GL20 built with reflection into Gdx.gl
 * and Gdx.gl20, so GL-using objects can be created without a real context. onRenderThread() posts
 * test code to that application's render thread, blocks until it finishes, and rethrows what it
 * threw. It calls start() itself, so tests may call either first.
 */
package vlad.games;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test harness: one headless libGDX application for all tests, with a GL20 stand-in (headless
 * 1.12.1 has no GL) so that textures, fonts, batches and stages can be built.
 */
public final class HeadlessGdx {
    private static HeadlessApplication app;

    private HeadlessGdx() {}

    public static synchronized void start() {
        // Together with synchronized, this makes every later call reuse the first application.
        if (app != null) return;
        app = new HeadlessApplication(new ApplicationAdapter() {});
        GL20 gl = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    // Shader and program status queries write GL_TRUE, so compile and link checks
                    // see success; glGetShaderiv(s, GL_COMPILE_STATUS, buf) leaves buf[0] =
                    // GL_TRUE.
                    if ((name.equals("glGetShaderiv") || name.equals("glGetProgramiv"))
                            && ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS))
                        ((IntBuffer) args[2]).put(0, GL20.GL_TRUE);
                    Class<?> type = method.getReturnType();
                    // glCreate* and glGen* return 1, so new handles are non-zero; other int calls
                    // give 0.
                    if (type == int.class) return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
                    if (type == boolean.class) return false;
                    if (type == String.class) return "";
                    return null;
                });
        // Both fields get the same object, so code using either reaches this handler.
        Gdx.gl = gl;
        Gdx.gl20 = gl;
    }

    /** Runs the code on the render thread, as the game's own code runs, and waits for it. */
    public static void onRenderThread(Runnable code) {
        start();
        AtomicReference<Throwable> error = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        Gdx.app.postRunnable(() -> {
            try {
                code.run();
            } catch (Throwable t) {
                error.set(t);
            } finally {
                done.countDown();
            }
        });
        try {
            // The 30-second limit turns a hung render thread into a failure instead of a stuck
            // run.
            if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("render thread timed out");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Errors, such as failed assertions, are rethrown unchanged so JUnit reports the original
        // failure; other throwables are wrapped.
        if (error.get() instanceof Error) throw (Error) error.get();
        if (error.get() != null) throw new AssertionError(error.get());
    }
}
