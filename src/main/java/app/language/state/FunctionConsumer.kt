/*
 * Adapts a Kotlin function into an RxJava Consumer by forwarding each accepted value unchanged.
 */
package app.language.state

import io.reactivex.functions.Consumer

class FunctionConsumer(val function: (t: Any) -> Unit) : Consumer<Any> {

    override fun accept(t: Any) {
        function(t)
    }

}
