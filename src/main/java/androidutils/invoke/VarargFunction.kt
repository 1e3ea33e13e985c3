/*
 * A function type invoked with any number of untyped arguments, exposing its arity.
 */
package androidutils.invoke

import kotlin.jvm.internal.FunctionBase

@SinceKotlin("1.3")
interface VarargFunction<out R> : Function<R>, FunctionBase<R> {
    override val arity: Int

    operator fun invoke(vararg args: Any?): R
}
