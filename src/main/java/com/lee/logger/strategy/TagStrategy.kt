/*
 * Picks the tag for a message: the given tag, or the default when it is null or empty.
 */
package com.lee.logger.strategy

/**
 * A message without a tag is logged under [defaultTag].
 */
class TagStrategy(private val defaultTag: String = "ELogger") {
    fun createTag(tag: String?): String = if (tag.isNullOrEmpty()) defaultTag else tag
}
