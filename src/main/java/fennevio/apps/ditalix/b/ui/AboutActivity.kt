/*
 * Shows an about screen and third-party license texts as pages of a wizard. Page 0 reads an HTML
 * asset, fills its placeholders from app strings and package info, and renders it. Page 1 lists
 * the license files from assets and, while building that list, appends one page per file through
 * openPage, so the license at list position n is wizard page n + 2. openPage reads its asset off
 * the UI thread each time the page is shown and clears the text on hide, unless preserveContent is
 * set.
 */
package fennevio.apps.ditalix.b.ui

import android.content.Context
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import fennevio.apps.ditalix.free.R
import tiny.lib.ads.AdRequests
import tiny.lib.android.extensions.asSequence
import tiny.lib.android.extensions.doAsyncContext
import tiny.lib.misc.annotation.ContentLayout
import tiny.lib.misc.app.ExActivity
import tiny.lib.misc.app.ExViewHolder
import tiny.lib.misc.app.bindView
import tiny.lib.wizard.app.Wizard
import tiny.lib.wizard.widget.SlidePresenter

@ContentLayout(R.layout.about_activity)
class AboutActivity : ExActivity() {
    val wizardView by bindView<Wizard>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        openPage(
            getString(R.string.about_title, getString(R.string.app_name)),
            "about/app/about.html",
            true
        ) {
            // Flags 0 are enough here because only the version code and version name are read from
            // the package info.
            val pm = packageManager!!
            val pi = pm.getPackageInfo(packageName, 0)
            val x = it
                .replace("%company_name%", getString(R.string.developer))
                .replace("%app_name%", getString(R.string.app_name))
                .replace("%version_code%", "${pi.versionCode}")
                .replace("%version_name%", pi.versionName!!)
                .replace("%privacy_url%", getString(R.string.privacy_url))

            // The spanned result becomes the page text through setText inside openPage.
            Html.fromHtml(x)!!
        }.onShow {
            // Turns off automatic link detection on every TextView in the content, so the anchors
            // that come from the HTML serve as the links.
            for (tv in (contentView() as ViewGroup).asSequence()) {
                if (tv !is TextView) continue
                tv.autoLinkMask = 0
                tv.linksClickable = true
            }

            setLeftButton(R.string.third_party_licenses)
            onLeftButton {
                // Page 1 is the license list page added just below.
                goToPage(1)
                false
            }
            setRightButton(R.string.close)
            onRightButton {
                finish()
                false
            }
        }

        wizardView.addPage {
            setLayout(R.layout.license_list)
            onInit {
                setTitleRes(R.string.third_party_licenses)
                setTextRes(R.string.loading)
            }
            onShow {
                // The buttons stay disabled on this page, and leaving it goes through back
                // navigation.
                setButtonsEnabled(false)
            }
            onShown {
                showProgress()

                doAsyncContext {
                    val presenter = layoutView().findViewById<View>(R.id.licenseListPresenter)!! as SlidePresenter
                    val listView = layoutView().findViewById<View>(R.id.licenseList)!! as ListView
                    val adapter = LicenseAdapter(this@AboutActivity)

                    // Sorting fixes the order, and the adapter and the appended pages share it,
                    // which the position + 2 mapping depends on. Each name must contain ".txt",
                    // because the title is the text before it.
                    for (f in resources!!.assets!!.list("about/licenses")!!.asList().sorted()) {
                        val title = f.substring(0, f.indexOf(".txt"))
                        adapter.add(f)
                        openPage(title, "about/licenses/$f")
                    }

                    runAsync {
                        hideProgress()
                        listView.adapter = adapter
                        presenter.show()

                        // the license pages follow the about page and this list page
                        listView.onItemClickListener =
                            AdapterView.OnItemClickListener { parent, v, position, id ->
                                goToPage(position + 2)
                            }
                        setBusy(false)
                    }
                    // Replaces this page's show handler for later visits, when the list already
                    // exists and only the progress needs hiding.
                    onShow {
                        setButtonsEnabled(false)
                        hideProgress()
                    }
                    // the list is loaded once, later visits keep it
                    onShown {

                    }
                }
            }
        }

        wizardView.onFinish {
            finish()
        }
        // The about page is shown first, and back presses step back from later pages until it is
        // reached.
        wizardView.showPage(0)

        AdRequests.getInstance().attach(this, AdRequests.Position.Bottom)
    }

    override fun onBackPressed() {
        if (wizardView.isFirstPage()) super.onBackPressed() else wizardView.previousPage()
    }

    /**
     * Returns the added page so callers can chain handlers, as onCreate does with onShow.
     * transform runs on the background thread on the full asset text, and the default transform
     * keeps the text as it is.
     */
    fun openPage(
        title: String,
        file: String,
        preserveContent: Boolean = false,
        transform: (String) -> CharSequence = { it }
    ): Wizard.Page {
        return wizardView.addPage {
            onInit {
                setAnimations(R.anim.slide_from_bottom, R.anim.slide_to_top)
                setTitle(title)
                setTextRes(R.string.loading)
            }
            onShow {
                // Runs on every show, so text kept with preserveContent is still shown while the
                // reload hides the loading text.
                reset()
                setButtonsEnabled(false)
                if (preserveContent.not()) {
                    setTextRes(R.string.loading)
                }
            }
            onShown {
                showProgress()

                doAsyncContext {
                    // use closes the asset stream even if reading fails, and reader() decodes the
                    // bytes as UTF-8.
                    val x = resources!!.assets!!.open(file).use {
                        it.reader().readText()
                    }.run(transform)

                    setText(x)

                    runAsync {
                        // setBusy is posted to the UI thread explicitly here.
                        runOnUiThread {
                            setBusy(false)
                        }
                        // keep the loaded content instead of loading it again
                        if (preserveContent) {
                            // With preserveContent, later shows skip the reload, and the first
                            // loaded text stays.
                            onShown {  }
                        }
                    }
                }
            }
            onHide {
                // Without preserveContent, the text is cleared when the page hides, and the next
                // show reads the asset again.
                if (preserveContent.not()) {
                    for (tv in (contentView() as ViewGroup).asSequence()) {
                        if (tv !is TextView) continue
                        tv.text = null
                    }
                }
            }
        }
    }

    class ViewHolder(root: View) : ExViewHolder(root) {
        /**
         * The view is looked up on first access only, and unsynchronized lazy is enough because
         * getView runs on the UI thread.
         */
        val title by lazy(LazyThreadSafetyMode.NONE) { root.findViewById<View>(R.id.title)!! as TextView }
    }

    private class LicenseAdapter(ctx: Context)
        : ArrayAdapter<String>(ctx, R.layout.license_list_item) {

        /**
         * Reuses convertView when one is given, and the holder attached to the view supplies the
         * title field.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view = convertView
            val fileName = getItem(position)!!
            val title = fileName.substring(0, fileName.indexOf(".txt"))

            if (view == null) {
                view = ViewHolder(LayoutInflater.from(context!!).inflate(R.layout.license_list_item, parent, false)!!).root
            }

            (ExViewHolder.obtain(view) as ViewHolder).title.text = title

            return view
        }
    }
}
