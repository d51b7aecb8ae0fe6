@file:JvmName("ViewBindingsKt")

package tiny.lib.misc.app

import android.app.Activity
import android.support.v4.app.Fragment
import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty
import tiny.lib.core.android.res.ResourceIds

/**
 * A view bound to a property: the view with the given id, or else the one whose id is the property's
 * name, looked up each time it is read in the view that [root] gives for the property's owner.
 */
class ViewBinding<in R, out V : View>(private val id: Int?, private val root: (R) -> View?) : ReadOnlyProperty<R, V> {
    override fun getValue(thisRef: R, property: KProperty<*>): V {
        val viewId = id ?: ResourceIds.INSTANCE.getId("R.id." + property.name)
        @Suppress("UNCHECKED_CAST")
        return root(thisRef)?.findViewById<View>(viewId) as V? ?: throw IllegalStateException("View '${property.name}' not found")
    }
}

fun <V : View> Activity.bindView(id: Int? = null): ReadOnlyProperty<Activity, V> = ViewBinding(id) { it.window.decorView }

fun <V : View> Fragment.bindView(id: Int? = null): ReadOnlyProperty<Fragment, V> = ViewBinding(id) { it.view }

/** The form the Java screens call: [Activity.bindView] with the id left out (mask 1). */
fun <V : View> bindView(activity: Activity, id: Int?, mask: Int, marker: Any?): ReadOnlyProperty<Activity, V> = activity.bindView(id)

/** The fragments' form of [Fragment.bindView]. */
object ViewBinder {
    fun <V : View> bindView(fragment: Fragment, id: Int? = null): ReadOnlyProperty<Fragment, V> = fragment.bindView(id)
}
