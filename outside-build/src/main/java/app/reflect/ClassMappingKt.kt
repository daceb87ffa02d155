/*
 * Gives the boxed Java class for a Kotlin class. It reads the Java class and, only if it is
 * primitive, matches on its primitive name; the chosen class is cast to Class<T> without a check.
 */
package app.reflect

import kotlin.reflect.KClass

// Maps a primitive class to its boxed wrapper class; any other class is returned as is.
@Suppress("UNCHECKED_CAST")
public val <T : Any> KClass<T>.javaObjectType: Class<T>
    /**
     * Fixes the JVM getter name for Java callers.
     */
    @JvmName("getJavaObjectType")
    get() {
        val thisClass = java
        // Wrapper and reference classes come back unchanged, so for example Integer stays Integer.
        if (!thisClass.isPrimitive) return thisClass
        // The name "int" yields Integer, and "void" yields Void.
        return when (thisClass.name) {
            "double" -> java.lang.Double::class.java
            "int" -> java.lang.Integer::class.java
            "byte" -> java.lang.Byte::class.java
            "char" -> java.lang.Character::class.java
            "long" -> java.lang.Long::class.java
            "void" -> java.lang.Void::class.java
            "boolean" -> java.lang.Boolean::class.java
            "float" -> java.lang.Float::class.java
            "short" -> java.lang.Short::class.java
            else -> thisClass
        } as Class<T>
    }
