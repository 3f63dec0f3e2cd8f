/*
 * Lets a LiveData holding a collection be checked for a current value that is null or empty.
 */
package com.ralbebex.smarthertz.util

import androidx.lifecycle.LiveData

fun <T> LiveData<out Collection<T>?>.isNullOrEmpty() = this.value.isNullOrEmpty()
