/*
 * Copies a collection's elements into arrays by walking its iterator instead of trusting its size.
 * a returns a new Object array, and b returns the caller's array or a new one with the same
 * component type. Both start from the reported size and grow by half when the iterator yields
 * more. When it yields fewer, a trims to the count read. An empty collection gives the shared
 * empty array from a, while b nulls slot 0 of the caller's array.
 */
@file:JvmName("c_2")

package g.r.b

private val a: Array<Any?> = emptyArray()

fun a(collection: Collection<*>): Array<Any?> {
    if (collection.size == 0) return a

    val iterator = collection.iterator()
    if (!iterator.hasNext()) return a

    var resultArray = arrayOfNulls<Any?>(collection.size)
    var i = 0
    while (true) {
        resultArray[i++] = iterator.next()
        // Example: the reported size is 4 but a fifth element arrives. At i=4 the array is full
        // and newSize = (4*3+1)>>>1 = 6, so the array grows to 6 and is trimmed to 5 when the
        // iterator ends.
        if (i >= resultArray.size) {
            // Check if collection has more elements
            if (!iterator.hasNext()) return resultArray
            // Grow array by 50% like ArrayList
            val newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                // overflow - grow to the largest allowed size
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                resultArray = resultArray.copyOf(Int.MAX_VALUE - 2)
            }
            else {
                resultArray = resultArray.copyOf(newSize)
            }
        } else if (!iterator.hasNext()) {
            return resultArray.copyOf(i)
        }
    }
}

fun <T> b(collection: Collection<*>, array: Array<T>): Array<T> {
    val size = collection.size
    if (size == 0) {
        if (array.isNotEmpty()) array[0] = null as T
        return array
    }

    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null as T
        return array
    }

    // The caller's array is reused if it can hold the reported size. Otherwise reflection
    // allocates an array of that size with the caller's component type, so the elements keep the
    // caller's type.
    var resultArray: Array<T> = if (size <= array.size) {
        array
    }
    else {
        @Suppress("UNCHECKED_CAST")
        (java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<T>)
    }

    var i = 0
    while (true) {
        @Suppress("UNCHECKED_CAST")
        resultArray[i++] = iterator.next() as T
        if (i >= resultArray.size) {
            if (!iterator.hasNext()) return resultArray
            val newSize = (i * 3 + 1).ushr(1)
            if (newSize <= i) {
                // overflow - grow to the largest allowed size
                if (i >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                @Suppress("UNCHECKED_CAST")
                resultArray = resultArray.copyOf(Int.MAX_VALUE - 2) as Array<T>
            }
            else {
                @Suppress("UNCHECKED_CAST")
                resultArray = resultArray.copyOf(newSize) as Array<T>
            }
        } else if (!iterator.hasNext()) {
            if (resultArray === array) {
                array[i] = null as T // null-terminate
                return array
            } else {
                @Suppress("UNCHECKED_CAST")
                return resultArray.copyOf(i) as Array<T>
            }
        }
    }
}
