package tiny.lib.wizard.app

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import fennevio.apps.ditalix.free.R
import java.util.ArrayDeque
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Pages shown one at a time under a title, with a progress bar and two buttons. addPage { } gives
 * a page its handlers: onInit (before it is first shown), onShow, onShown (once it is in place),
 * onHide, and the buttons' handlers, which answer true to go on with the button's own step (left:
 * the page shown before; right: the next page, or onFinish after the last). Pages may be added and
 * changed from any thread; the views change on the main thread.
 */
class Wizard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val pages = CopyOnWriteArrayList<Page>()
    private val history = ArrayDeque<Int>()
    private var current = -1
    private var finish: () -> Unit = {}
    private val mainHandler = Handler(Looper.getMainLooper())

    private val titleView: TextView
    private val progressView: View
    private val pageFrame: FrameLayout
    private val leftButton: Button
    private val rightButton: Button

    init {
        LayoutInflater.from(context).inflate(R.layout.wizard_view, this, true)
        titleView = findViewById<TextView>(R.id.wizardTitle)!!
        progressView = findViewById<View>(R.id.wizardProgress)!!
        pageFrame = findViewById<FrameLayout>(R.id.wizardPages)!!
        leftButton = findViewById<Button>(R.id.wizardLeftButton)!!
        rightButton = findViewById<Button>(R.id.wizardRightButton)!!
        leftButton.setOnClickListener { currentPage()?.let { if (it.leftHandler(it)) previousPage() } }
        rightButton.setOnClickListener { currentPage()?.let { if (it.rightHandler(it)) nextPage() } }
    }

    fun addPage(init: Page.() -> Unit): Page = Page().also {
        pages.add(it)
        it.init()
    }

    fun onFinish(block: () -> Unit) {
        finish = block
    }

    fun isFirstPage(): Boolean = current <= 0

    fun showPage(index: Int) = onMain { show(index, true) }

    /** Back to the page shown before this one, or else to the one before it in order. */
    fun previousPage() = onMain {
        if (history.isNotEmpty()) show(history.pop(), false) else if (current > 0) show(current - 1, false)
    }

    private fun nextPage() {
        if (current < pages.size - 1) show(current + 1, true) else finish()
    }

    private fun currentPage(): Page? = pages.getOrNull(current)

    private fun onMain(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
    }

    private fun show(index: Int, remember: Boolean) {
        if (index == current || index !in pages.indices) return
        currentPage()?.let { old ->
            old.hideHandler(old)
            old.view?.let { view ->
                // a view removed while it animates stays drawn until its animation ends
                if (old.outAnimation != 0) view.startAnimation(AnimationUtils.loadAnimation(context, old.outAnimation))
                pageFrame.removeView(view)
            }
            if (remember) history.push(current)
        }
        current = index
        val page = pages[index]
        val view = page.view ?: page.createView()
        page.showHandler(page)
        pageFrame.addView(view)
        if (page.inAnimation != 0) view.startAnimation(AnimationUtils.loadAnimation(context, page.inAnimation))
        page.bind()
        mainHandler.post { if (currentPage() === page) page.shownHandler(page) }
    }

    inner class Page internal constructor() {
        internal var view: View? = null
        private var textView: TextView? = null
        private var layoutContent: View? = null
        private var layoutRes = 0
        internal var inAnimation = 0
        internal var outAnimation = 0
        private var title: CharSequence? = null
        private var text: CharSequence? = null
        private var leftRes = 0
        private var rightRes = 0
        private var buttonsEnabled = true
        private var progress = false

        private var initHandler: Page.() -> Unit = {}
        internal var showHandler: Page.() -> Unit = {}
        internal var shownHandler: Page.() -> Unit = {}
        internal var hideHandler: Page.() -> Unit = {}
        internal var leftHandler: Page.() -> Boolean = { true }
        internal var rightHandler: Page.() -> Boolean = { true }

        /** A layout shown under the page's text; layoutView() is its root. */
        fun setLayout(layout: Int) {
            layoutRes = layout
        }

        fun onInit(block: Page.() -> Unit) {
            initHandler = block
        }

        fun onShow(block: Page.() -> Unit) {
            showHandler = block
        }

        fun onShown(block: Page.() -> Unit) {
            shownHandler = block
        }

        fun onHide(block: Page.() -> Unit) {
            hideHandler = block
        }

        fun onLeftButton(block: Page.() -> Boolean) {
            leftHandler = block
        }

        fun onRightButton(block: Page.() -> Boolean) {
            rightHandler = block
        }

        fun setAnimations(inAnimation: Int, outAnimation: Int) {
            this.inAnimation = inAnimation
            this.outAnimation = outAnimation
        }

        fun setTitle(title: CharSequence?) {
            this.title = title
            update()
        }

        fun setTitleRes(title: Int) = setTitle(context.getString(title))

        fun setText(text: CharSequence?) {
            this.text = text
            update()
        }

        fun setTextRes(text: Int) = setText(context.getString(text))

        /** The label of the left button; 0 for the default, "Back". */
        fun setLeftButton(label: Int) {
            leftRes = label
            update()
        }

        /** The label of the right button; 0 for the default, "Next" or, on the last page, "Finish". */
        fun setRightButton(label: Int) {
            rightRes = label
            update()
        }

        fun setButtonsEnabled(enabled: Boolean) {
            buttonsEnabled = enabled
            update()
        }

        fun showProgress() {
            progress = true
            update()
        }

        fun hideProgress() {
            progress = false
            update()
        }

        /** A busy page shows its progress and its buttons are disabled. */
        fun setBusy(busy: Boolean) {
            progress = busy
            buttonsEnabled = !busy
            update()
        }

        /** The buttons back to their default labels and steps, enabled, and no progress. */
        fun reset() {
            leftRes = 0
            rightRes = 0
            leftHandler = { true }
            rightHandler = { true }
            setBusy(false)
        }

        fun goToPage(index: Int) = showPage(index)

        fun layoutView(): View = layoutContent ?: view!!

        /** The group that holds the page's text view. */
        fun contentView(): View = view!!.findViewById<View>(R.id.wizardContent)!!

        internal fun createView(): View {
            val root = LayoutInflater.from(context).inflate(R.layout.wizard_page, pageFrame, false) as LinearLayout
            textView = root.findViewById<TextView>(R.id.wizardText)!!.apply { movementMethod = LinkMovementMethod.getInstance() }
            if (layoutRes != 0) {
                root.findViewById<View>(R.id.wizardScroll)!!.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutContent = LayoutInflater.from(context).inflate(layoutRes, root, false)
                root.addView(layoutContent, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            }
            view = root
            initHandler()
            textView?.text = text
            return root
        }

        private fun update() = onMain {
            textView?.text = text
            if (currentPage() === this) bind()
        }

        internal fun bind() {
            titleView.text = title
            progressView.visibility = if (progress) View.VISIBLE else View.GONE
            leftButton.setText(if (leftRes != 0) leftRes else R.string.wizard_back)
            rightButton.setText(if (rightRes != 0) rightRes else if (current == pages.size - 1) R.string.wizard_finish else R.string.wizard_next)
            // nothing comes before the first page, unless the page gives the button its own step
            leftButton.visibility = if (leftRes == 0 && history.isEmpty() && current == 0) View.INVISIBLE else View.VISIBLE
            leftButton.isEnabled = buttonsEnabled
            rightButton.isEnabled = buttonsEnabled
        }
    }
}
