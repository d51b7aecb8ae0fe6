package tiny.lib.views.cropview.bitmap;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * The largest texture side the device's OpenGL ES draws, so that a bitmap decoded for a
 * hardware-drawn view fits it. Asked once from a small off-screen EGL context; where no EGL is to
 * be had, 2048, the size every GLES 2 device supports.
 */
public final class TextureLimits {
	private static final int DEFAULT_MAX_SIZE = 2048;
	private static int maxSize;

	private TextureLimits() {
	}

	public static synchronized int getMaxSize() {
		if (maxSize == 0) {
			int size;
			try {
				size = queryMaxSize();
			} catch (Throwable e) {
				size = 0;
			}
			maxSize = size > 0 ? size : DEFAULT_MAX_SIZE;
		}
		return maxSize;
	}

	private static int queryMaxSize() {
		final EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		final int[] version = new int[2];
		if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
			return 0;
		}
		try {
			final EGLConfig[] configs = new EGLConfig[1];
			final int[] count = new int[1];
			final int[] configAttributes = {EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
					EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
			if (!EGL14.eglChooseConfig(display, configAttributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
				return 0;
			}
			final EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
					new int[] {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
			final EGLSurface surface = EGL14.eglCreatePbufferSurface(display, configs[0],
					new int[] {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE}, 0);
			final int[] size = new int[1];
			if (EGL14.eglMakeCurrent(display, surface, surface, context)) {
				GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, size, 0);
				EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			}
			EGL14.eglDestroySurface(display, surface);
			EGL14.eglDestroyContext(display, context);
			return size[0];
		} finally {
			EGL14.eglTerminate(display);
		}
	}
}
