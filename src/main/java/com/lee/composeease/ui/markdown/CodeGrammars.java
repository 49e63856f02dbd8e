package com.lee.composeease.ui.markdown;

import io.noties.prism4j.annotations.PrismBundle;

/**
 * The languages whose code blocks answers highlight. prism4j-bundler reads this at build time and
 * writes {@code GrammarLocatorImpl}, the grammar locator that the Markdown renderers hand to Prism4j.
 */
@PrismBundle(
        include = {"c", "clike", "cpp", "csharp", "css", "dart", "go", "groovy", "java", "javascript", "json",
                "kotlin", "latex", "makefile", "markdown", "markup", "python", "scala", "sql", "swift", "yaml"},
        grammarLocatorClassName = ".GrammarLocatorImpl"
)
final class CodeGrammars {
}
