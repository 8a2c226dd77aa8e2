package kotlinx.coroutines.j4

import java.util.concurrent.CancellationException

/**
 * Runs [testBody] on [testContext], then fails with an [AssertionError] if the context recorded any
 * exception other than a [CancellationException].
 *
 * @param testContext the context the test body runs on.
 * @param testBody the test code, with access to [testContext].
 */
@Deprecated(
    message = "This API has been deprecated to integrate with Structured Concurrency.",
    replaceWith = ReplaceWith("testContext.runBlockingTest(testBody)", "kotlin.coroutines.test"),
    level = DeprecationLevel.WARNING
)
/**
 * Passes when the recorded exceptions are empty or all cancellations; checked only after testBody
 * returns, never while it runs.
 */
public fun a(testContext: a = a(), testBody: a.() -> Unit) {
    testContext.testBody()
    if (testContext.J().any { it !is CancellationException })
        // The message lists every recorded exception, cancellations included.
        throw AssertionError("Coroutine encountered unhandled exceptions:\n${testContext.J()}")
}
