package app.chat2

/**
 * The value a boxed kotlin.Result holds, null for a failure. Java code gets a Result only boxed and can't name its
 * members (ImageInfoCollector).
 */
fun resultValueOrNull(result: Any?): Any? = (result as Result<*>).getOrNull()
