/*
 * Fans each libGDX input event out to a list of processors held through weak references, so
 * registering a processor here does not keep it alive. addProcessor prunes cleared references and
 * ignores a processor that is already present, compared by identity, before it appends. Every
 * event method walks the list in insertion order, skips entries whose referent has been collected,
 * and ORs the return values. An event therefore reaches all live processors even after one reports
 * it handled.
 */
package fennevio.apps.ditalix.render;

import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;

import java.lang.ref.WeakReference;
import java.util.Iterator;

/**
 * Forwards all input events to a list of weakly referenced {@link InputProcessor} instances.
 * Processors that have been garbage collected are skipped.
 * @see WeakInputMultiplexer#addProcessor(InputProcessor)
 **/
public class WeakInputMultiplexer implements InputProcessor {
    /**
     * Entries leave this list only through the pruning in addProcessor, and dispatch merely skips
     * cleared ones.
     */
    private Array<WeakReference<InputProcessor>> processors = new Array(6);

    public void addProcessor(InputProcessor processor) {
        // The Array iterator allows iter.remove(), so a single scan both drops collected entries
        // and detects a duplicate.
        Iterator<WeakReference<InputProcessor>> iter = processors.iterator();
        while (iter.hasNext()) {
            WeakReference<InputProcessor> wRef = iter.next();
            InputProcessor p = wRef.get();
            if (p == null) iter.remove();
            else if (p == processor) {
                return;//already added
            }
        }
        // New processors are appended, so they receive each event after those registered earlier.
        processors.add(new WeakReference<InputProcessor>(processor));
    }

    @Override
    public boolean keyDown(int keycode) {
        boolean result = false;
        for (int i = 0, n = processors.size; i < n; i++) {
            // get() returns null once the processor has been garbage collected, and such entries
            // are skipped here rather than removed.
            InputProcessor p = processors.get(i).get();
            if (p != null) {
                // The compound |= always evaluates the call, so every live processor sees the
                // event; the result is true if any of them handled it, e.g. false then true gives
                // true.
                result |= p.keyDown(keycode);
            }
        }

        return result;
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean result = false;
        for (int i = 0, n = processors.size; i < n; i++) {
            InputProcessor p = processors.get(i).get();
            if (p != null) {
                result |= p.keyUp(keycode);
            }
        }

        return result;
    }

    @Override
    public boolean keyTyped(char character) {
        boolean result = false;
        for (int i = 0, n = processors.size; i < n; i++) {
            InputProcessor p = processors.get(i).get();
            if (p != null) {
                result |= p.keyTyped(character);
            }
        }

        return result;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean result = false;
        for (int i = 0, n = processors.size; i < n; i++) {
            InputProcessor p = processors.get(i).get();
            if (p != null) {
                result |= p.touchDown(screenX, screenY, pointer, button);
            }
        }

        return result;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        boolean result = false;
        for (int i = 0, n = processors.size; i < n; i++) {
            InputProcessor p = processors.get(i).get();
            if (p != null) {
                result |= p.touchUp(screenX, screenY, pointer, button);
            }
        }

        return result;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        boolean result = false;
        for (int i = 0, n = processors.size; i < n; i++) {
            InputProcessor p = processors.get(i).get();
            if (p != null) {
                result |= p.touchDragged(screenX, screenY, pointer);
            }
        }

        return result;
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        boolean result = false;
        for (int i = 0, n = processors.size; i < n; i++) {
            InputProcessor p = processors.get(i).get();
            if (p != null) {
                result |= p.mouseMoved(screenX, screenY);
            }
        }

        return result;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        boolean result = false;
        for (int i = 0, n = processors.size; i < n; i++) {
            InputProcessor p = processors.get(i).get();
            if (p != null) {
                // Scroll amounts go unchanged to each live processor under the same any-handled
                // rule as keyDown.
                result |= p.scrolled(amountX, amountY);
            }
        }

        return result;
    }
}
