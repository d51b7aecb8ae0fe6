package com.badlogic.gdx.graphics;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device's OpenGL ES (a GPU renderer is not rebuilt): GL20 and GL10 objects that
 * draw nothing but hand out fresh handles, report shaders compiled and programs linked, and
 * framebuffers complete, so that textures, shaders and batches run.
 */
public class GLStandIn {

    private static final AtomicInteger handles = new AtomicInteger();

    public static GL20 gl20() {
        return create(GL20.class);
    }

    public static javax.microedition.khronos.opengles.GL10 gl10() {
        return create(javax.microedition.khronos.opengles.GL10.class);
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (proxy, method, args) -> {
            String name = method.getName();
            Class<?> result = method.getReturnType();
            if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                int pname = (Integer) args[1];
                ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            } else if (name.startsWith("glGen") && args != null && args.length == 2 && args[1] instanceof IntBuffer) {
                IntBuffer ids = (IntBuffer) args[1];
                for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, handles.incrementAndGet());
            }
            if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
            if (name.startsWith("glGen") || name.startsWith("glCreate")) return result == int.class ? handles.incrementAndGet() : null;
            if (name.equals("hashCode")) return System.identityHashCode(proxy);
            if (name.equals("equals")) return proxy == args[0];
            if (result == String.class) return "";
            if (result == int.class) return 0;
            if (result == boolean.class) return false;
            if (result == float.class) return 0f;
            return null;
        });
    }
}
