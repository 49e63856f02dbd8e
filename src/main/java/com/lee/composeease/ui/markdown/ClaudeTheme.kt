/*
 * Defines a dark syntax-highlighting theme. It fills the inherited colorHashMap with fully opaque
 * ARGB colors keyed by token type, and it overrides the background and plain text colors. Many
 * token names share one color, put either through addColors or by building one Color value and
 * putting it under each name.
 */
package com.lee.composeease.ui.markdown

/**
 * A dark code theme implementation for syntax highlight
 */
class ClaudeTheme : MarkdownThemeBase() {
    init {
        // 构建各语法元素的颜色表
        colorHashMap.apply {
            addColors(0xFF7F848E.toInt(), "comment", "prolog", "cdata")
            with(Color(0xFFC678DD.toInt())) {
                put("delimiter", this)
                put("boolean", this)
                put("keyword", this)
                put("selector", this)
                put("important", this)
                put("atrule", this)
            }
            addColors(0xFF56B6C2.toInt(), "operator", "punctuation", "attr-name")
            addColors(0xFFE5C07B.toInt(), "tag", "doctype", "builtin")
            addColors(0xFFD19A66.toInt(), "entity", "number", "symbol")
            addColors(0xFFE06C75.toInt(), "property", "constant", "variable")
            with(Color(0xFF98C379.toInt())) {
                put("string", this)
                put("char", this)
            }
            // Each addColor call maps one name. Several reuse colors from the groups above, such
            // as 0xFF98C379 for both strings and attr-value.
            addColor(0xFF61AFEF.toInt(), "annotation")
            addColor(0xFF98C379.toInt(), "attr-value")
            addColor(0xFF61AFEF.toInt(), "url")
            addColor(0xFF61AFEF.toInt(), "function")
            addColor(0xFF98C379.toInt(), "regex")
            addColor(0xFF73C990.toInt(), "inserted")
            addColor(0xFFE06C75.toInt(), "deleted")
        }
    }

    /**
     * These are fixed ints, independent of the map above.
     */
    override val backgroundColor: Int = 0xFF1E1F22.toInt()
    override val plainTextColor: Int = 0xFFE8EAED.toInt()

    companion object
}
