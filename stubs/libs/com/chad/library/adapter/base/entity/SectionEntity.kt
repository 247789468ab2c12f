// Stand-in for the BaseRecyclerViewAdapterHelper library's SectionEntity: a list entry that is
// either a section header (with its title) or an item of type T.
package com.chad.library.adapter.base.entity

abstract class SectionEntity<T> {
    val isHeader: Boolean
    val header: String?
    private val item: T?

    /** The item of a non-header entry; a header entry has none, so reading it there throws. */
    val t: T
        get() = item ?: throw IllegalStateException("a section header has no item")

    constructor(isHeader: Boolean, header: String?) {
        this.isHeader = isHeader
        this.header = header
        this.item = null
    }

    constructor(t: T) {
        this.isHeader = false
        this.header = null
        this.item = t
    }
}
