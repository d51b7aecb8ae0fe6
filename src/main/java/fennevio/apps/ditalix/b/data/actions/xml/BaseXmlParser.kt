/*
 * Reads UTF-8 XML through an XmlPullParser that each subclass supplies, either streaming element
 * starts to a callback or building an XmlNode tree. Both paths pull tokens until END_DOCUMENT. The
 * streaming path hands each start tag's name and attributes to the listener in document order. The
 * tree path links each new node under the currently open element and returns the root.
 */
package fennevio.apps.ditalix.b.data.actions.xml

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.Collections
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_DOCUMENT
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG

abstract class BaseXmlParser {

    abstract fun getParser(): XmlPullParser

    protected fun parseXml(stream: InputStream, listener: (String, Map<String, Any>) -> Unit, parser: XmlPullParser)
    {
        parser.setInput(stream, "UTF-8");
        var done = false;

        do {
            // nextToken also reports text, comments and other tokens; only element starts and
            // END_DOCUMENT are acted on.
            when (parser.nextToken()) {
                START_TAG -> {
                    // Each element gets a fresh map, empty when it has no attributes, whereas the
                    // tree path leaves attributes null.
                    val attributes = mutableMapOf<String, Any>()
                    for (atr in 0 until parser.attributeCount)
                        attributes[parser.getAttributeName(atr)] = parser.getAttributeValue(atr)
                    listener(parser.name, attributes);
                 }
                END_DOCUMENT -> {
                    done = true
                }
            }
        } while (!done)
    }

    fun parseXml(stream: InputStream, listener: (String, Map<String, Any>) -> Unit) {
        parseXml(stream, listener, getParser())
    }

    data class XmlNode(val name: String, val parent: XmlNode?) {
        var attributes: MutableMap<String, Any>? = null
        var children: MutableList<XmlNode>? = null;

        /**
         * Returns null when the node has no attributes or lacks this one; the cast is unchecked.
         */
        fun <T> attr(name: String): T? {
            return attributes?.get(name) as T?
        }

        fun <T> attr(name: String, default: T): T{
            return (attributes?.get(name) as T?) ?: default
        }

        /**
         * Matches direct children only and yields an empty list when the node has none.
         */
        fun children(name: String) : List<XmlNode>{
            return children?.filter { it.name == name } ?: Collections.EMPTY_LIST as List<XmlNode>
        }

        fun child(name: String) : XmlNode?{
            return children?.firstOrNull { it.name == name }
        }
    }

    protected fun parseXml(stream: InputStream, parser: XmlPullParser): XmlNode? {
        parser.setInput(stream, "UTF-8");
        var current : XmlNode? = null;
        var done = false;
        do {
            when (parser.nextToken()) {
                START_TAG -> {
                    // current is the innermost open element, so it becomes the parent; on the
                    // first tag it is null and the node is the root.
                    var xmlNode = XmlNode(parser.name, current);
                    xmlNode.parent?.also{ parent ->
                        (parent.children ?: mutableListOf<XmlNode>().also { parent.children = it }).add(xmlNode)
                    }
                    if (parser.attributeCount > 0)
                        xmlNode.attributes = mutableMapOf<String, Any>().also { atrs->for (atr in 0 until parser.attributeCount) atrs[parser.getAttributeName(atr)] = parser.getAttributeValue(atr) }
                    current = xmlNode;
                }
                END_TAG -> {
                    // step back up to the parent; the root node stays current
                    current = current?.parent?:current
                }
                END_DOCUMENT -> {
                    done = true
                }
            }
        } while (!done)
        // Since END_TAG never climbs above the root, this is the root, or null if no element was
        // seen.
        return current;
    }

    fun parseXml(stream: InputStream) : XmlNode? {
        return parseXml(stream, getParser())
    }

    fun parseXml(file: File) : XmlNode? {
        // use closes the file stream even if parsing throws; the stream overloads leave closing to
        // the caller.
        return FileInputStream(file).use { parseXml(it, getParser()) }
    }
}
