package xml

import org.w3c.dom.Node
import org.w3c.dom.NodeList

/** Lets the settings import walk a DOM NodeList; a null list gives no nodes. */
object NodeLists {
    fun asIterable(list: NodeList?): Iterable<Node> =
        (0 until (list?.length ?: 0)).map { list!!.item(it) }
}
