/*
 * Sharing callbacks for a series, with a generated link or without one.
 */
package com.tornevo.core.listener

interface DynamicLinkListener {
    fun generateDynamicLink(id: String?, name: String?, type: String?)
    fun shareWithoutLink(title: String?)
}
