/*
 * Serializable title and description pair for one learn entry on the home page.
 */
package com.galdefen.oral.home

import java.io.Serializable

data class HomeLearnEntity(val title: String, val desc: String) : Serializable
