/*
 * Wraps another span factory so a node always gets a rounded background span first, followed by
 * whatever the delegate produces, all returned as one array.
 */
package app.markdown2

import com.lee.composeease.ui.markdown.RoundedBackgroundSpan
import com.lee.composeease.ui.markdown.RoundedCodeBlockPlugin
import io.noties.markwon.MarkwonConfiguration
import io.noties.markwon.RenderProps
import io.noties.markwon.SpanFactory

/**
 * 圆角代码块 SpanFactory
 * 截获代码块的 SpanFactory，叠加圆角被背景 Span
 */
class RoundedCodeSpanFactory(
    private val plugin: RoundedCodeBlockPlugin,
    private val delegate: SpanFactory?
) : SpanFactory {

    override fun getSpans(configuration: MarkwonConfiguration, props: RenderProps): Any? {
        val spans = mutableListOf<Any>()
        
        spans.add(RoundedBackgroundSpan())
        
        // The delegate's result is flattened: arrays and collections add each non-null element,
        // and any other object is added as is. A null delegate or a null result leaves only the
        // background span.
        delegate?.getSpans(configuration, props)?.let { spanList ->
            when (spanList) {
                is Array<*> -> spanList.filterNotNull().forEach { spans.add(it) }
                is Collection<*> -> spanList.filterNotNull().forEach { spans.add(it) }
                else -> spans.add(spanList)
            }
        }
        
        return spans.toTypedArray()
    }
}
