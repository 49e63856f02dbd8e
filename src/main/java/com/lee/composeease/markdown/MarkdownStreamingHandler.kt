/*
 * Declares a class with no members, state or behavior.
 */
package com.lee.composeease.markdown

class MarkdownStreamingHandler {


}
