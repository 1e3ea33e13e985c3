package androidutils.prefs

import java.lang.reflect.ParameterizedType
import java.lang.reflect.WildcardType

abstract class TypeCapture<T> : Comparable<TypeCapture<T>> {
     val type: ParameterizedType
     val arg: Class<*>

    // The subclass's first supertype argument must itself be parameterized with a wildcard;
    // its upper bound is captured as the class.
    init {
        // Uses the runtime class's direct superclass, so only a direct subclass with concrete type
        // arguments passes this cast.
        val parameterizedGenericSuperclass = this::class.java.genericSuperclass as ParameterizedType
        type = parameterizedGenericSuperclass.actualTypeArguments.first() as ParameterizedType
        val wildcardType = type.actualTypeArguments.first()
        // A parameterized upper bound fails this cast.
        arg = (wildcardType as WildcardType).upperBounds.first() as Class<*>
    }

    // The captured class, typed as T's class for the callers
    @Suppress("UNCHECKED_CAST")
    val boundClass: Class<T>
        get() = arg as Class<T>

    override fun compareTo(other: TypeCapture<T>): Int {
        return 0
    }
}
