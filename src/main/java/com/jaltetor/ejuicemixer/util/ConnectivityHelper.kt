/*
 * Fetches the platform ConnectivityManager from the given context; init simply forwards to
 * checkConnectivity with the same context.
 */
package com.jaltetor.ejuicemixer.util

import android.content.Context
import android.net.ConnectivityManager

object ConnectivityHelper {

    fun init(context: Context) = checkConnectivity(context)

    fun checkConnectivity(context: Context) {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

}
