/*
 * Declares an empty interface that StyleProviderManager accepts as an optional constructor
 * argument.
 */
package com.velreren.qyui.style.render.provider

interface StyleProvidersGetter {

}
