/*
 * Base class for Prism4j syntax-highlight themes used with Markwon. A subclass supplies the
 * background and plain-text colours and fills colorHashMap with colours for token type and alias
 * names. apply looks up each highlighted token, first by its type and then by its alias, and
 * colours its character range. ColorHashMap accepts any key in put, but its lookups only answer
 * for String keys and Color values.
 */
package com.lee.composeease.ui.markdown

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import io.noties.markwon.syntax.Prism4jTheme
import io.noties.prism4j.Prism4j

abstract class MarkdownThemeBase : Prism4jTheme {

    /** The colour of each token type (and alias); the theme fills it. */
    protected val colorHashMap = ColorHashMap()

    abstract val backgroundColor: Int
    abstract val plainTextColor: Int

    override fun background(): Int = backgroundColor

    override fun textColor(): Int = plainTextColor

    /** Colours a token by its type, else by its alias; a token of neither keeps the plain colour. */
    override fun apply(language: String, syntax: Prism4j.Syntax, builder: SpannableStringBuilder, start: Int, end: Int) {
        // A missing type falls back to the alias. When neither matches, which includes a null or
        // non-String alias since get then returns null, the method returns without adding a span
        // and the plain text colour shows.
        val color = colorHashMap[syntax.type()] ?: colorHashMap[syntax.alias()] ?: return
        // EXCLUSIVE_EXCLUSIVE means text inserted at either edge of the token does not take its
        // colour.
        builder.setSpan(ForegroundColorSpan(color.color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    open class ColorHashMap : HashMap<Any?, Any?>() {
        fun addColor(color: Int, name: String) {
            put(name, Color.color(color))
        }

        /**
         * All three names map to one shared Color instance.
         */
        fun addColors(color: Int, name1: String, name2: String, name3: String) {
            val value: Color = Color.color(color)
            put(name1, value)
            put(name2, value)
            put(name3, value)
        }

        /**
         * A non-String key is reported as absent without consulting the map.
         */
        final override fun containsKey(key: Any?): Boolean {
            if (key !is String) {
                return false
            }

            return super.containsKey(key)
        }

        final override fun containsValue(value: Any?): Boolean {
            if (value !is Color) {
                return false
            }

            return super.containsValue(value)
        }

        /**
         * Returns null for a non-String key, which is what makes the alias fallback in apply safe
         * to chain.
         */
        final override operator fun get(key: Any?): Color? {
            if (key !is String) {
                return null
            }

            return super.get(key) as Color?
        }

        /**
         * For a String key, defaultValue must be a Color or null for the cast to succeed.
         */
        final override fun getOrDefault(key: Any?, defaultValue: Any?): Any? {
            if (key !is String) {
                return defaultValue
            }

            return super.getOrDefault(key, defaultValue as Color?) as Color?
        }

        final override fun remove(key: Any?): Color? {
            if (key !is String) {
                return null
            }

            return super.remove(key) as Color?
        }

        /**
         * Both key and value must have the expected types before the entry is removed.
         */
        final override fun remove(key: Any?, value: Any?): Boolean {
            if (key !is String) {
                return false
            }

            if (value !is Color) {
                return false
            }

            return super.remove(key, value)
        }
    }

    /**
     * Color is not a data class, so equality is by identity. containsValue and the two-argument
     * remove therefore match only the very instance stored.
     */
    open class Color(val color: Int) {
        companion object {
            fun color(color: Int): Color {
                return Color(color)
            }
        }
    }

    companion object
}
